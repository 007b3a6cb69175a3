/*
 * Passes each message's what code to onStateMessage, then passes what and arg1 to onStateChanged,
 * always in that order.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

class StateChangeHandler extends Handler {
    final FloatingWindow window;

    StateChangeHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        this.window.onStateMessage(message.what);
        this.window.onStateChanged(message.what, message.arg1);
    }
}
