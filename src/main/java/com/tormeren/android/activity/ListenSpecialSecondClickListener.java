/*
 * Toggles selection of the second key button, mirroring ListenSpecialKeyClickListener with
 * listenType 2, but without its mode check or hint text change.
 */
package com.tormeren.android.activity;

import android.view.View;

import com.game.motionelf.R;

class ListenSpecialSecondClickListener implements android.view.View.OnClickListener {
    final Activity_CJZC_Listen_Special specialActivity;

    ListenSpecialSecondClickListener(final Activity_CJZC_Listen_Special specialActivity) {
        this.specialActivity = specialActivity;
    }

    public void onClick(final View view) {
        if ((boolean)this.specialActivity.secondKeyButton.getTag()) {
            this.specialActivity.secondKeyButton.setTag(false);
            this.specialActivity.secondKeyButton.setBackgroundResource(R.drawable.cjzc_bg_listen_white);
        }
        else {
            this.specialActivity.listenType = 2;
            this.specialActivity.secondKeyButton.setTag(true);
            this.specialActivity.secondKeyButton.setBackgroundResource(R.drawable.cjzc_bg_listen_blue);
            // Clearing the first button keeps only one of the pair selected: with the first
            // selected, a tap here leaves listenType 2, the second button blue and the first
            // white.
            this.specialActivity.keyButton.setTag(false);
            this.specialActivity.keyButton.setBackgroundResource(R.drawable.cjzc_bg_listen_white);
        }
    }
}
