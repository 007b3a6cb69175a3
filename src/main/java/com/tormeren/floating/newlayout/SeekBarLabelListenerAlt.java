/*
 * Writes a seek bar's position into a label with the same mapping as SeekBarLabelListener, chosen
 * by the panel's mode.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarLabelListenerAlt implements SeekBar.OnSeekBarChangeListener {
    final JoystickSettingPanel parent;
    private final TextView valueText;

    SeekBarLabelListenerAlt(JoystickSettingPanel panel, TextView valueText) {
        this.parent = panel;
        this.valueText = valueText;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Mode 0 shows progress + 1, so 0 reads "1". Other modes add 10 before the "%" is
        // appended, so progress 90 reads "100%".
        if (this.parent.mode == 0) {
            this.valueText.setText(String.valueOf(1 + progress));
        } else {
            this.valueText.setText(10 + progress + "%");
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
