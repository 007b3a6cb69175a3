/*
 * Turns a seek bar's progress into the layout's second value and its label, scaled by unit_2.
 * While the layout is locked, it mirrors the same progress into the linked bar and the first
 * value.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

class ValueSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final JoystickSettingPanel parent;
    private final ExpandRelativeLayout layout;
    private final TextView valueText;
    private final SeekBar linkedSeekBar;

    ValueSeekBarListener(JoystickSettingPanel panel, ExpandRelativeLayout layout, TextView valueText, SeekBar linkedSeekBar) {
        this.parent = panel;
        this.layout = layout;
        this.valueText = valueText;
        this.linkedSeekBar = linkedSeekBar;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Mode 0 stores progress as is; other modes store progress + 1, so their range starts at
        // 1.
        if (this.parent.mode == 0) {
            // With unit_2 exactly 1 the integer is shown. Otherwise the product is formatted with
            // two decimals, so unit_2 0.5 and progress 3 show "1.50".
            if (this.layout.getUnit_2() == 1.0F) {
                this.valueText.setText(String.valueOf(progress));
            } else {
                // Mode 0 scales with unit_2, as does the other branch; both branches test unit_2 == 1.
                this.valueText.setText(new DecimalFormat("##0.00").format(progress * this.layout.getUnit_2()));
            }
            this.layout.setValue_2(progress);
            if (this.layout.getLocking()) {
                this.linkedSeekBar.setProgress(progress);
                this.layout.setValue_1(progress);
            }
        } else {
            if (this.layout.getUnit_2() == 1.0F) {
                this.valueText.setText(String.valueOf(1 + progress));
            } else {
                // The offset is applied before scaling: unit_2 0.5 and progress 3 show "2.00" and
                // store 4.
                this.valueText.setText(new DecimalFormat("##0.00").format(this.layout.getUnit_2() * (1 + progress)));
            }
            this.layout.setValue_2(1 + progress);
            if (this.layout.getLocking()) {
                // The linked bar gets the raw progress while value_1 gets progress + 1, so value_1
                // and value_2 stay equal.
                this.linkedSeekBar.setProgress(progress);
                this.layout.setValue_1(1 + progress);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
