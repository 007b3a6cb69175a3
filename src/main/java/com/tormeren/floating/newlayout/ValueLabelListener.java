/*
 * Shows a slider's raw progress in a label and copies it into the panel's seniorValue on every
 * change, including changes made through setProgress, so the panel can read it without querying
 * the slider.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

class ValueLabelListener implements SeekBar.OnSeekBarChangeListener {

    final FloatingSettingPanel thiz;
    private final TextView label;

    ValueLabelListener(FloatingSettingPanel thiz, TextView label) {
        this.thiz = thiz;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText(String.valueOf(progress));
        thiz.seniorValue = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
