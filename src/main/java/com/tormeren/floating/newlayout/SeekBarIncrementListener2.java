/*
 * Click handler that raises one seek bar a single step and mirrors the result onto a linked bar
 * only while the layout is locked.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

/**
 * Steps the first bar up by one.
 */
class SeekBarIncrementListener2 implements View.OnClickListener {
    final JoystickSettingPanel panel;
    private final ExpandRelativeLayout layout;
    private final SeekBar linkedSeekBar;
    private final SeekBar seekBar;

    SeekBarIncrementListener2(JoystickSettingPanel panel, SeekBar seekBar, ExpandRelativeLayout layout, SeekBar linkedSeekBar) {
        this.panel = panel;
        this.seekBar = seekBar;
        this.layout = layout;
        this.linkedSeekBar = linkedSeekBar;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // At the maximum the click is ignored and the linked bar stays as it is.
        if (this.seekBar.getProgress() < this.seekBar.getMax()) {
            this.seekBar.setProgress(this.seekBar.getProgress() + 1);
            // keep the linked bar in step while the layout is locked
            if (this.layout.getLocking()) {
                // Copies the stepped value, so 4 becomes 5 on both bars.
                this.linkedSeekBar.setProgress(this.seekBar.getProgress());
            }
        }
    }
}
