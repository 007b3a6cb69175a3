/*
 * Switches whether two seek bars move together, swapping the lock icon to show the state.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.game.motionelf.R;

class LockToggleListener implements View.OnClickListener {
    final JoystickSettingPanel parent;
    private final ExpandRelativeLayout layout;
    private final ImageView lockIcon;
    private final SeekBar linkedSeekBar;
    private final SeekBar seekBar;

    LockToggleListener(JoystickSettingPanel panel, ExpandRelativeLayout layout, ImageView lockIcon, SeekBar linkedSeekBar, SeekBar seekBar) {
        this.parent = panel;
        this.layout = layout;
        this.lockIcon = lockIcon;
        this.linkedSeekBar = linkedSeekBar;
        this.seekBar = seekBar;
    }

    public void onClick(View view) {
        if (this.layout.getLocking()) {
            this.lockIcon.setBackgroundResource(R.drawable.floatingsetting_notlocking);
            this.layout.setLocking(false);
        } else {
            // Before locking, the linked bar is set to this bar's progress so both start equal,
            // and the listeners that check getLocking() then mirror changes from that value.
            // Unlocking leaves both bars where they are.
            this.linkedSeekBar.setProgress(this.seekBar.getProgress());
            this.lockIcon.setBackgroundResource(R.drawable.floatingsetting_locking);
            this.layout.setLocking(true);
        }
    }
}
