/*
 * Accepts messages for the floating window and discards each one without any action.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

class NoopHandler extends Handler {
    final FloatingWindow window;

    NoopHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
    }
}
