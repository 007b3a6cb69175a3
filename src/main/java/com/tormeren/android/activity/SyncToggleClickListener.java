/*
 * Switches the linking of the two key holders on the special listen screen. The toggle's Boolean
 * tag holds the state; each click flips it, sets both holders' synced flag, swaps the toggle image
 * and recolors all four color views, lib_color_6 when linked and lib_color_10 when not.
 */
package com.tormeren.android.activity;

import android.view.View;
import android.widget.SeekBar;

import com.game.motionelf.R;
import com.game.motionelf.model.KeySyncHolder;

class SyncToggleClickListener implements android.view.View.OnClickListener {
    final Activity_CJZC_Listen_Special specialActivity;

    SyncToggleClickListener(final Activity_CJZC_Listen_Special specialActivity) {
        this.specialActivity = specialActivity;
    }

    public void onClick(final View view) {
        // The tag must already be a Boolean; a null tag throws NullPointerException on unboxing.
        if ((boolean)this.specialActivity.syncToggle.getTag()) {
            this.specialActivity.syncToggle.setTag(false);
            this.specialActivity.syncToggle.setBackgroundResource(R.drawable.tormeren_sync_no);
            ((KeySyncHolder)this.specialActivity.secondHolderView.getTag()).setSynced(false);
            ((KeySyncHolder)this.specialActivity.firstHolderView.getTag()).setSynced(false);
            this.specialActivity.colorView1.setBackgroundColor(this.specialActivity.getResources().getColor(R.color.lib_color_10));
            this.specialActivity.colorView2.setBackgroundColor(this.specialActivity.getResources().getColor(R.color.lib_color_10));
            this.specialActivity.colorView3.setBackgroundColor(this.specialActivity.getResources().getColor(R.color.lib_color_10));
            this.specialActivity.colorView4.setBackgroundColor(this.specialActivity.getResources().getColor(R.color.lib_color_10));
        }
        else {
            this.specialActivity.syncToggle.setTag(true);
            this.specialActivity.syncToggle.setBackgroundResource(R.drawable.tormeren_sync_yes);
            ((KeySyncHolder)this.specialActivity.secondHolderView.getTag()).setSynced(true);
            ((KeySyncHolder)this.specialActivity.firstHolderView.getTag()).setSynced(true);
            // When linking, the second holder's progress is copied onto the first holder's bar so
            // both start from one value; second at 7 and first at 3 leaves both at 7.
            final SeekBar seekBar = ((KeySyncHolder)this.specialActivity.secondHolderView.getTag()).getSeekBar();
            ((KeySyncHolder)this.specialActivity.firstHolderView.getTag()).getSeekBar().setProgress(seekBar.getProgress());
            this.specialActivity.colorView1.setBackgroundColor(this.specialActivity.getResources().getColor(R.color.lib_color_6));
            this.specialActivity.colorView2.setBackgroundColor(this.specialActivity.getResources().getColor(R.color.lib_color_6));
            this.specialActivity.colorView3.setBackgroundColor(this.specialActivity.getResources().getColor(R.color.lib_color_6));
            this.specialActivity.colorView4.setBackgroundColor(this.specialActivity.getResources().getColor(R.color.lib_color_6));
        }
    }
}
