package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

/**
 * Steps the first bar down by one; view3 is the bar moved, view2 the linked one.
 */
class SeekBarDecrementListener2 implements View.OnClickListener {
    final JoystickSettingPanel panel;
    private final ExpandRelativeLayout view;
    private final SeekBar view2;
    private final SeekBar view3;

    SeekBarDecrementListener2(JoystickSettingPanel panel, SeekBar seekBar, ExpandRelativeLayout view, SeekBar view2) {
        this.panel = panel;
        this.view3 = seekBar;
        this.view = view;
        this.view2 = view2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Progress 0 is the floor; a click there changes nothing, and the linked bar is left alone
        // too.
        if (this.view3.getProgress() > 0) {
            this.view3.setProgress(this.view3.getProgress() - 1);
            // keep the linked bar in step while the layout is locked
            if (this.view.getLocking()) {
                this.view2.setProgress(this.view3.getProgress());
            }
        }
    }
}
