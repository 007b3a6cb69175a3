/*
 * Hides the guide list and its notice on any touch event.
 */
package com.tormeren.floating.newlayout;

import android.view.MotionEvent;
import android.view.View;

class TouchHideListener implements View.OnTouchListener {

    final KeySettingPanel thiz;

    TouchHideListener(KeySettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        thiz.guideListView.setVisibility(View.INVISIBLE);
        thiz.guideNotice.setVisibility(View.INVISIBLE);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
