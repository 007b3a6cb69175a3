/*
 * Shows a slider's zero-based progress as a one-based page number, so progress 0 reads "1" and
 * progress 4 reads "5".
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

class PageNumberLabelListener implements SeekBar.OnSeekBarChangeListener {

    final FloatingSettingPanel thiz;
    private final TextView label;

    PageNumberLabelListener(FloatingSettingPanel thiz, TextView label) {
        this.thiz = thiz;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText(String.valueOf(progress + 1));
    }

    /**
     * Touch start and stop need no action; the label already follows every change, including
     * setProgress calls.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
