/*
 * Runs the scan and connect steps on the Looper of the thread that built DfuManager: message what
 * 0 comes from ScanLoopRunnable and starts a scan, and what 1 carries a device matched by
 * DfuLeScanCallback.
 */
package com.tormeren.dfu.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

class DfuHandler extends Handler {
    final DfuManager manager;

    DfuHandler(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 0:
                manager.startScan();
                break;
            case 1:
                if (paramMessage.obj == null) {
                    break;
                }
                if (!(paramMessage.obj instanceof BluetoothDevice)) {
                    break;
                }
                // The scan callback can post several matches before the first connect runs; these
                // checks drop every one after a connection attempt has started.
                if (manager.connected) {
                    break;
                }
                if (manager.connectionState == 1) {
                    break;
                }
                BluetoothDevice localBluetoothDevice = (BluetoothDevice) paramMessage.obj;
                if (manager.listener != null) {
                    manager.listener.onDeviceFound(localBluetoothDevice);
                }
                manager.connect(localBluetoothDevice.getAddress());
                break;
            default:
                break;
        }
    }
}
