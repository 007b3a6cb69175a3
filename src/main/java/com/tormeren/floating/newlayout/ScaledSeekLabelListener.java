/*
 * Shows a slider's progress times the layout's second unit, and stores the raw, unscaled progress
 * as value 2 on every change.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

class ScaledSeekLabelListener implements SeekBar.OnSeekBarChangeListener {

    final FloatingSettingPanel thiz;
    private final TextView label;

    ScaledSeekLabelListener(FloatingSettingPanel thiz, TextView label) {
        this.thiz = thiz;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A unit of exactly 1.0 prints a whole number with no decimals.
        if (thiz.settingLayout.getUnit_2() == 1.0f) {
            label.setText(String.valueOf((int) thiz.settingLayout.getUnit_2() * progress));
        } else {
            // Other units print two decimals: progress 7 with unit 0.5 shows "3.50".
            DecimalFormat df = new DecimalFormat("##0.00");
            label.setText(df.format(progress * thiz.settingLayout.getUnit_2()));
        }
        thiz.settingLayout.setValue_2(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
