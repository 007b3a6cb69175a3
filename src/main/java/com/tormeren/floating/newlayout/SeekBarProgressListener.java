/*
 * Shows the seek bar value as progress plus one and stores it in currentValue, so progress 0 is
 * value 1 and a maximum of 9 is value 10.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;

class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

    final MouseSettingPanel panel;

    SeekBarProgressListener(MouseSettingPanel mouseSettingPanel) {
        panel = mouseSettingPanel;
    }

    @Override
    public void onProgressChanged(SeekBar v, int progress, boolean fromUser) {
        panel.valueText.setText(String.valueOf(progress + 1));
        panel.currentValue = (progress + 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar v) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar v) {

    }


}
