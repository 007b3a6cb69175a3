/*
 * Lowers the given seek bar by one on each click.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class SecondSeekBarDecrementListener implements View.OnClickListener {
    final JoystickSettingPanel parent;
    private final SeekBar seekBar;

    SecondSeekBarDecrementListener(JoystickSettingPanel panel, SeekBar seekBar) {
        this.parent = panel;
        this.seekBar = seekBar;
    }

    public void onClick(View view) {
        // The check keeps progress at 0 or above: at 0 the click is ignored, and 3 becomes 2.
        if (this.seekBar.getProgress() > 0) {
            this.seekBar.setProgress(-1 + this.seekBar.getProgress());
        }
    }
}
