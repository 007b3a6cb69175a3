/*
 * Touch listener for the main icon window that turns each finger release (action 1, ACTION_UP)
 * into message 0 on the icon window's handler. downTime is updated only when a release is
 * accepted. Returning true makes the view consume every touch event.
 */
package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

class FloatingTouchListener implements View.OnTouchListener {
    final MainIconWindow iconWindow;

    FloatingTouchListener(MainIconWindow mainIconWindow) {
        this.iconWindow = mainIconWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case 1:
                long current = System.currentTimeMillis();
                // ignore releases that follow the previous one within 50 ms
                if (current - this.iconWindow.downTime >= 50) {
                    this.iconWindow.handler.sendEmptyMessage(0);
                    this.iconWindow.downTime = System.currentTimeMillis();
                    break;
                }
                break;
        }
        return true;
    }
}
