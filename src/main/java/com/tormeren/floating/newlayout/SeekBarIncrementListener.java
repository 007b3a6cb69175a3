/*
 * Raises the given seek bar by one on each click.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class SeekBarIncrementListener implements View.OnClickListener {
    final JoystickSettingPanel parent;
    private final SeekBar seekBar;

    SeekBarIncrementListener(JoystickSettingPanel panel, SeekBar seekBar) {
        this.parent = panel;
        this.seekBar = seekBar;
    }

    public void onClick(View view) {
        // Capped at getMax(): with max 20, progress 20 is left alone and 19 becomes 20.
        if (this.seekBar.getProgress() < this.seekBar.getMax()) {
            this.seekBar.setProgress(1 + this.seekBar.getProgress());
        }
    }
}
