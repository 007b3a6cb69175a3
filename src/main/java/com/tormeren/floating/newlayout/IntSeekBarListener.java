/*
 * Mirrors a seek bar's raw progress into a label and into the panel's seniorProgress field.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

class IntSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final JoystickSettingPanel parent;
    private final TextView valueText;

    IntSeekBarListener(JoystickSettingPanel panel, TextView valueText) {
        this.parent = panel;
        this.valueText = valueText;
    }

    /**
     * fromUser is not checked, so setProgress calls from code update seniorProgress just as drags
     * do; progress 0 shows as "0".
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.valueText.setText(String.valueOf(progress));
        this.parent.seniorProgress = progress;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
