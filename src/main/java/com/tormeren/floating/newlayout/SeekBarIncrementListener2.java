package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

/**
 * Steps the first bar up by one; constructor argument order differs from field names, so view3 is
 * the bar moved.
 */
class SeekBarIncrementListener2 implements View.OnClickListener {
    final JoystickSettingPanel panel;
    private final ExpandRelativeLayout view;
    private final SeekBar view2;
    private final SeekBar view3;

    SeekBarIncrementListener2(JoystickSettingPanel panel, SeekBar view, ExpandRelativeLayout view2, SeekBar seekBar) {
        this.panel = panel;
        this.view3 = view;
        this.view = view2;
        this.view2 = seekBar;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Stops at getMax so a click at the top changes nothing, and the linked bar is left alone
        // too.
        if (this.view3.getProgress() < this.view3.getMax()) {
            this.view3.setProgress(this.view3.getProgress() + 1);
            // keep the linked bar in step while the layout is locked
            if (this.view.getLocking()) {
                this.view2.setProgress(this.view3.getProgress());
            }
        }
    }
}
