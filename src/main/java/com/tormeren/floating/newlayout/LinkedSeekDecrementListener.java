/*
 * Steps a slider down by one, leaving it at 0 if already there; when the setting layout is
 * locking, the paired slider is set to the same value. Example: 1 becomes 0 on both.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class LinkedSeekDecrementListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;
    private final SeekBar slider;
    private final SeekBar linkedSlider;

    LinkedSeekDecrementListener(FloatingSettingPanel thiz, SeekBar slider, SeekBar linkedSlider) {
        this.thiz = thiz;
        this.slider = slider;
        this.linkedSlider = linkedSlider;
    }

    @Override
    public void onClick(View v) {
        if (slider.getProgress() > 0) {
            slider.setProgress(slider.getProgress() - 1);
            if (thiz.settingLayout.getLocking()) {
                linkedSlider.setProgress(slider.getProgress());
            }
        }
    }
}
