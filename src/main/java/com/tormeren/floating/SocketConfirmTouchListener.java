/*
 * Confirm button listener for SocketTestWindow. On ACTION_DOWN (action 0) it calls submit(0),
 * which parses the eight fields and posts the JSON result.
 */
package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

class SocketConfirmTouchListener implements View.OnTouchListener {
    final SocketTestWindow panel;

    SocketConfirmTouchListener(SocketTestWindow panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == 0) {
            this.panel.submit(0);
        }
        return false;
    }
}
