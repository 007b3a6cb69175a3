/*
 * Touch listener for the common tutorial's confirm button. Every touch event of a gesture, not
 * only the press, posts message 1 to the owning window's handler, and none is consumed.
 */
package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

class CommonTutorialTouchListener implements View.OnTouchListener {
    final CommonTutorialWindow owner;

    CommonTutorialTouchListener(CommonTutorialWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.owner.handler.sendEmptyMessage(1);
        return false;
    }
}
