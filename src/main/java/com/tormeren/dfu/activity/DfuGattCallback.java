/*
 * Turns GATT client events into DfuManager state changes and listener calls. Connection changes
 * drive the sequence: once connected it asks for service discovery, a successful discovery makes
 * the manager request the firmware revision read, and both read results and notifications go to
 * DfuManager.handleCharacteristic. A disconnect resets the manager through its disconnect method.
 */
package com.tormeren.dfu.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

class DfuGattCallback extends BluetoothGattCallback {
    final DfuManager manager;

    DfuGattCallback(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt paramBluetoothGatt, BluetoothGattCharacteristic paramBluetoothGattCharacteristic) {
        manager.handleCharacteristic("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE", paramBluetoothGattCharacteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt paramBluetoothGatt, BluetoothGattCharacteristic paramBluetoothGattCharacteristic, int paramInt) {
        // Status 0 is BluetoothGatt.GATT_SUCCESS; failed reads never reach the manager.
        if (paramInt != 0) {
            return;
        }
        manager.handleCharacteristic("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE", paramBluetoothGattCharacteristic);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt paramBluetoothGatt, int paramInt1, int paramInt2) {
        // State 2 is BluetoothProfile.STATE_CONNECTED, 1 is STATE_CONNECTING and 0 is
        // STATE_DISCONNECTED.
        if (paramInt2 == 2) {
            // connect stores the result of connectGatt only after that call returns, so this polls
            // up to 20 times at 100 ms, about 2 s, blocking the callback thread until
            // bluetoothGatt is set; on timeout the event is dropped with no state change.
            int i = 20;
            while (manager.bluetoothGatt == null) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i--;
                if (i <= 0) {
                    break;
                }
            }
            if (manager.bluetoothGatt == null) {
                return;
            }
            manager.connectionState = 2;
            Log.e("padtool", "Connected to GATT server.");
            manager.bluetoothGatt.discoverServices();
            Log.e("padtool", "start service discovery.");
            manager.connected = true;
            if (manager.listener == null) {
                return;
            }
            manager.listener.onConnected(DfuManager.connectedDevice);
            return;
        } else if (paramInt2 == 1) {
            if (manager.bluetoothGatt == null) {
                return;
            }
            DfuManager.log("connecting...");
            if (manager.listener == null) {
                return;
            }
            manager.listener.onDeviceFound(DfuManager.connectedDevice);
            return;
        } else if (paramInt2 == 0) {
            DfuManager.log("Disconnected from GATT server.");
            manager.connectionState = 0;
            // disconnect clears connectedDevice, so the listener below is passed null.
            manager.disconnect();
            if (manager.listener == null) {
                return;
            }
            manager.listener.onDisconnected(DfuManager.connectedDevice);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt paramBluetoothGatt, int paramInt) {
        if (paramInt == 0) {
            Log.e("padtool", "onServicesDiscovered received: " + paramInt);
            manager.enableNotifications();
            return;
        }
        Log.e("padtool", "onServicesDiscovered received: " + paramInt);
    }
}
