/*
 * Steps a seek bar down by one per click and, while the layout is locked, copies the new value to
 * the linked bar.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class LockedSeekBarDecrementListener implements View.OnClickListener {
    final JoystickSettingPanel parent;
    private final SeekBar seekBar;
    private final ExpandRelativeLayout layout;
    private final SeekBar linkedSeekBar;

    LockedSeekBarDecrementListener(JoystickSettingPanel panel, SeekBar seekBar, ExpandRelativeLayout layout, SeekBar linkedSeekBar) {
        this.parent = panel;
        this.seekBar = seekBar;
        this.layout = layout;
        this.linkedSeekBar = linkedSeekBar;
    }

    public void onClick(View view) {
        // At progress 0 the click does nothing, so neither bar drops below 0; from 5, both bars
        // end at 4 when locked.
        if (this.seekBar.getProgress() > 0) {
            this.seekBar.setProgress(-1 + this.seekBar.getProgress());
            if (this.layout.getLocking()) {
                this.linkedSeekBar.setProgress(this.seekBar.getProgress());
            }
        }
    }
}
