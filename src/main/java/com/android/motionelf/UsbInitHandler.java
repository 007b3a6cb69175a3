/*
 * Builds a new UsbHostHelper from the application context on every message, replacing any helper
 * the window already held.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

class UsbInitHandler extends Handler {
    final FloatingWindow window;

    UsbInitHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        this.window.usbHelper = new UsbHostHelper(this.window.getApplicationContext());
    }
}
