/*
 * Steps a slider down by one, stopping at 0, and while the setting layout reports locking copies
 * the new value to the paired slider. Example: 5 becomes 4 and the paired slider is set to 4
 * whatever it held.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class LinkedSeekDecrementClickListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;
    private final SeekBar slider;
    private final SeekBar linkedSlider;

    LinkedSeekDecrementClickListener(FloatingSettingPanel thiz, SeekBar slider, SeekBar linkedSlider) {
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
