/*
 * Confirm button listener for the USB debugging tutorial. Each touch event of a gesture posts
 * message 1 to the owner's handler, and returning false lets the button process the event too.
 */
package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

class UsbDebugTutorialTouchListener implements View.OnTouchListener {
    final UsbDebugTutorialWindow owner;

    UsbDebugTutorialTouchListener(UsbDebugTutorialWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.owner.handler.sendEmptyMessage(1);
        return false;
    }
}
