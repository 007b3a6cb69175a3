/*
 * Receives DfuManager's discovery, connection and disconnection events and the firmware revision
 * string read from the device.
 */
package com.tormeren.dfu.activity;

import android.bluetooth.BluetoothDevice;

public interface DfuListener {
    public void onDeviceFound(BluetoothDevice device);
    public void onConnected(BluetoothDevice device);
    public void onDisconnected(BluetoothDevice device);
    public void onVersionRead(String version);
}
