/*
 * Cancel button listener for SocketTestWindow. On ACTION_DOWN it calls submit(1), which posts
 * message 1 and then runs the same parsing as confirm.
 */
package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

class SocketCancelTouchListener implements View.OnTouchListener {
    final SocketTestWindow panel;

    SocketCancelTouchListener(SocketTestWindow panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == 0) {
            this.panel.submit(1);
        }
        return false;
    }
}
