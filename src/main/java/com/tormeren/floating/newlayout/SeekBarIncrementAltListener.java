package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

/**
 * Steps the first bar up by one, stopping at getMax, and copies the result to the linked bar while
 * locked.
 */
class SeekBarIncrementAltListener implements View.OnClickListener {
    final JoystickSettingPanel panel;
    private final ExpandRelativeLayout view;
    private final SeekBar view2;
    private final SeekBar view3;

    SeekBarIncrementAltListener(JoystickSettingPanel panel, SeekBar view, ExpandRelativeLayout view2, SeekBar seekBar) {
        this.panel = panel;
        this.view3 = view;
        this.view = view2;
        this.view2 = seekBar;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.view3.getProgress() < this.view3.getMax()) {
            this.view3.setProgress(this.view3.getProgress() + 1);
            // keep the linked bar in step while the layout is locked
            if (this.view.getLocking()) {
                this.view2.setProgress(this.view3.getProgress());
            }
        }
    }
}
