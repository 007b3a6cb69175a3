/*
 * On any message, broadcasts the gamepad manager's current BLE frame as a service-event intent
 * whose action extra is km_ble_frame; while no gamepad manager exists, nothing is sent.
 */
package com.android.motionelf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class BleFrameBroadcastHandler extends Handler {
    final FloatingWindow window;

    BleFrameBroadcastHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.window.gamepadManager != null) {
            Intent intent = new Intent("tormeren_gamepad_service_event");
            intent.putExtra("action", "km_ble_frame");
            intent.putExtra("extra", this.window.gamepadManager.getBleFrame());
            this.window.sendBroadcast(intent);
        }
    }
}
