/*
 * Shows progress plus one, multiplied by the layout's first unit, and stores progress plus one as
 * value 1, so the lowest setting is 1 rather than 0.
 */
package com.tormeren.floating.newlayout;

import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

class UnitSeekLabelListener implements SeekBar.OnSeekBarChangeListener {

    final FloatingSettingPanel thiz;
    private final TextView label;

    UnitSeekLabelListener(FloatingSettingPanel thiz, TextView label) {
        this.thiz = thiz;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A unit of 1 prints a whole number, for example progress 4 shows "5".
        if ((int) thiz.settingLayout.getUnit_1() == 1) {
            label.setText(String.valueOf((progress + 1) * (int) thiz.settingLayout.getUnit_1()));
        } else {
            DecimalFormat df = new DecimalFormat("##0.00");
            // Example: progress 3 with unit 0.25 gives 4 * 0.25, shown as "1.00".
            label.setText(df.format((progress + 1) * thiz.settingLayout.getUnit_1()));
        }
        thiz.settingLayout.setValue_1(progress + 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
