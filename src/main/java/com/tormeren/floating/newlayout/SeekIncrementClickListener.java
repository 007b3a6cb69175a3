/*
 * Steps the given slider up by one on each click and leaves it unchanged once it reaches the
 * slider's maximum.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class SeekIncrementClickListener implements View.OnClickListener {

    final KeySettingPanel thiz;
    private final SeekBar slider;

    SeekIncrementClickListener(KeySettingPanel thiz, SeekBar slider) {
        this.thiz = thiz;
        this.slider = slider;
    }

    @Override
    public void onClick(View v) {
        if (slider.getProgress() < slider.getMax()) {
            slider.setProgress(slider.getProgress() + 1);
        }
    }
}
