/*
 * Touch listener for the development tutorial's confirm button. It posts message 1 to the owner's
 * handler on every touch event of a gesture, not only the press, and returns false.
 */
package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

class DevelopmentTutorialTouchListener implements View.OnTouchListener {
    final DevelopmentTutorialWindow owner;

    DevelopmentTutorialTouchListener(DevelopmentTutorialWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.owner.handler.sendEmptyMessage(1);
        return false;
    }
}
