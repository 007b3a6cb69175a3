package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

/**
 * Steps the first bar down by one and, while locked, the linked bar with it.
 */
class SeekBarDecrementListener2 implements View.OnClickListener {
    final JoystickSettingPanel panel;
    private final ExpandRelativeLayout layout;
    private final SeekBar linkedSeekBar;
    private final SeekBar seekBar;

    SeekBarDecrementListener2(JoystickSettingPanel panel, SeekBar seekBar, ExpandRelativeLayout layout, SeekBar linkedSeekBar) {
        this.panel = panel;
        this.seekBar = seekBar;
        this.layout = layout;
        this.linkedSeekBar = linkedSeekBar;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Progress 0 is the floor; a click there changes nothing, and the linked bar is left alone
        // too.
        if (this.seekBar.getProgress() > 0) {
            this.seekBar.setProgress(this.seekBar.getProgress() - 1);
            // keep the linked bar in step while the layout is locked
            if (this.layout.getLocking()) {
                this.linkedSeekBar.setProgress(this.seekBar.getProgress());
            }
        }
    }
}
