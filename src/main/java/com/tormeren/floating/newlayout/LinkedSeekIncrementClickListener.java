/*
 * Steps a slider up by one, stopping at its maximum, and while the setting layout reports locking
 * copies the new value to the paired slider. Example: 4 becomes 5 and the paired slider is set to
 * 5.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class LinkedSeekIncrementClickListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;
    private final SeekBar slider;
    private final SeekBar linkedSlider;

    LinkedSeekIncrementClickListener(FloatingSettingPanel thiz, SeekBar slider, SeekBar linkedSlider) {
        this.thiz = thiz;
        this.slider = slider;
        this.linkedSlider = linkedSlider;
    }

    @Override
    public void onClick(View v) {
        if (slider.getProgress() < slider.getMax()) {
            slider.setProgress(slider.getProgress() + 1);
            if (thiz.settingLayout.getLocking()) {
                linkedSlider.setProgress(slider.getProgress());
            }
        }
    }
}
