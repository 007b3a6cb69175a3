/*
 * Steps the given seek bar up by one on each click, stopping at its maximum.
 */
package com.tormeren.android.activity;

import android.view.View;
import android.widget.SeekBar;

class SeekBarIncrementListener implements android.view.View.OnClickListener {
    final Activity_CJZC_Listen_Special specialActivity;

    private final SeekBar seekBar;

    SeekBarIncrementListener(final Activity_CJZC_Listen_Special specialActivity, final SeekBar seekBar) {
        this.specialActivity = specialActivity;
        this.seekBar = seekBar;
    }

    public void onClick(final View view) {
        if (this.seekBar.getProgress() < this.seekBar.getMax()) {
            // setProgress notifies the bar's change listener, such as SyncSeekBarChangeListener,
            // which redraws the label and the buttons.
            this.seekBar.setProgress(this.seekBar.getProgress() + 1);
        }
    }
}
