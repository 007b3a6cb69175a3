package com.android.motionelf;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

/**
 * Handler for incoming BLE scan results.
 * Receives BluetoothDevice messages from the scan callback
 * and initiates the device connection process.
 */
class ScanResultHandler extends Handler {
    final BluetoothGamepadManager owner;

    ScanResultHandler(BluetoothGamepadManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The connection checks are repeated because the state can change between the scan
        // callback and message delivery.
        if (msg.obj != null && msg.obj instanceof BluetoothDevice
                && !owner.gattConnected && owner.connectionState != 1) {
            BluetoothDevice device = (BluetoothDevice) msg.obj;
            owner.connect(device.getAddress());
        }
    }
}
