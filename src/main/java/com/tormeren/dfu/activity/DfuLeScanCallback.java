/*
 * Filters BLE scan results and hands an acceptable device to the manager's handler as message what
 * 1, stopping the scan first.
 */
package com.tormeren.dfu.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

class DfuLeScanCallback implements BluetoothAdapter.LeScanCallback {
    final DfuManager manager;

    DfuLeScanCallback(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice paramBluetoothDevice,
                         int paramInt, byte[] advertisementData) {
        // A device qualifies only with a name accepted by GamepadUtils, advertising data passing
        // containsDfuAdvertisement, and no connection made or in progress.
        if (paramBluetoothDevice != null
                && paramBluetoothDevice.getName() != null
                && GamepadUtils.isFeiZhiOrDfuName(paramBluetoothDevice.getName())
                && !manager.connected
                && manager.connectionState != 1
                && DfuManager.containsDfuAdvertisement(advertisementData)) {
            manager.stopScan();
            Message localMessage = new Message();
            localMessage.what = 1;
            localMessage.obj = paramBluetoothDevice;
            manager.handler.sendMessage(localMessage);
        }
    }
}
