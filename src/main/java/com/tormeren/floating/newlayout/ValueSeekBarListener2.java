/*
 * Seek bar listener that turns progress into a displayed value and stores it in the layout,
 * counting progress from one rather than zero. While the layout is locked, it also drives the
 * linked bar and the layout's second value to match.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

class ValueSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final JoystickSettingPanel panel;
    private final SeekBar linkedSeekBar;
    private final ExpandRelativeLayout layout;
    private final TextView valueText;

    ValueSeekBarListener2(JoystickSettingPanel panel, ExpandRelativeLayout layout, TextView valueText, SeekBar linkedSeekBar) {
        this.panel = panel;
        this.layout = layout;
        this.valueText = valueText;
        this.linkedSeekBar = linkedSeekBar;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // whole units are shown as integers, fractional units with two decimals
        if (((int) this.layout.getUnit_1()) == 1) {
            // With unit 1, progress 2 shows 3.
            this.valueText.setText(String.valueOf((i + 1) * ((int) this.layout.getUnit_1())));
        } else {
            // For example, progress 3 with unit 0.25 gives 4 * 0.25, shown as 1.00.
            this.valueText.setText(new DecimalFormat("##0.00").format((i + 1) * this.layout.getUnit_1()));
        }
        // Stored as the step count (progress + 1), not the scaled value.
        this.layout.setValue_1(i + 1);
        if (this.layout.getLocking()) {
            this.linkedSeekBar.setProgress(i);
            this.layout.setValue_2(i + 1);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
