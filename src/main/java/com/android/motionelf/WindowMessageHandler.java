/*
 * Forwards only the what code of each message to the window's onWindowMessage; arguments and
 * payload are ignored.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

class WindowMessageHandler extends Handler {
    final FloatingWindow window;

    WindowMessageHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        this.window.onWindowMessage(message.what);
    }
}
