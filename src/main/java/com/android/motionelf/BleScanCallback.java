package com.android.motionelf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import com.tormeren.config2.Logger;

/**
 * BLE device scan callback.
 * Filters discovered devices by name prefix
 * and dispatches matches to the handler for connection.
 */
class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    /** Parent gamepad manager instance. */
    final BluetoothGamepadManager owner;

    BleScanCallback(BluetoothGamepadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || !KeymappingUtils.isSupportedDeviceName(device.getName())) {
            return;
        }
        Logger.info("acmepad remote scan:" + device.getName() + ", " + device.getAddress());

        // Connection state 1 and an open GATT link both mean a connection is already in progress
        // or up, so further scan hits are dropped.
        if (owner.gattConnected || owner.connectionState == 1 || !owner.isValidScanRecord(scanRecord)) {
            return;
        }

        // Special handling for Wasp remote: show toast instead
        if (device.getName().toLowerCase().contains("wasp")) {
            // Posted to the main handler because toasts must be shown from the main thread.
            owner.mainHandler.post(new WaspNoticeRunnable(this));
            return;
        }

        owner.onDeviceFound();
        // The scan callback only hands the device off; connecting happens on the handler's thread.
        Message msg = new Message();
        msg.obj = device;
        owner.deviceFoundHandler.sendMessage(msg);
    }
}
