/*
 * Steps the given slider down by one on each click and leaves it unchanged at 0; its change
 * listener fires as usual.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.SeekBar;

class PageSeekDecrementListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;
    private final SeekBar slider;

    PageSeekDecrementListener(FloatingSettingPanel thiz, SeekBar slider) {
        this.thiz = thiz;
        this.slider = slider;
    }

    @Override
    public void onClick(View v) {
        if (slider.getProgress() > 0) {
            slider.setProgress(slider.getProgress() - 1);
        }
    }
}
