/*
 * On any message, passes the gamepad manager's current BLE frame to the window's sendBleFrame, and
 * does nothing while no gamepad manager exists.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

class ControllerDataHandler extends Handler {
    final FloatingWindow window;

    ControllerDataHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.window.gamepadManager != null) {
            this.window.sendBleFrame(this.window.gamepadManager.getBleFrame());
        }
    }
}
