/*
 * Confirm button listener for the three-finger tutorial. Every touch event, not just the press,
 * posts message 1 to the owner's handler, and none is consumed.
 */
package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

class ThreeFingerTutorialTouchListener implements View.OnTouchListener {
    final ThreeFingerTutorialWindow owner;

    ThreeFingerTutorialTouchListener(ThreeFingerTutorialWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.owner.handler.sendEmptyMessage(1);
        return false;
    }
}
