/*
 * Calls the window's checkBleProfile for every message, whatever its what code or payload.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

class ProcessHandler extends Handler {
    final FloatingWindow window;

    ProcessHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        this.window.checkBleProfile();
    }
}
