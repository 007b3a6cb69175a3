/*
 * Turns GATT events from the gamepad connection into calls on BluetoothGamepadManager.
 * Notification bytes go straight to onDataReceived, and the read value of one characteristic goes
 * to onValueRead as text. A connect event sets connectionState to 2, marks gattConnected, records
 * the device name and address and starts service discovery; a disconnect sets connectionState to 0
 * and calls onGattDisconnected. Successful discovery then schedules the two setup stages on
 * serviceHandler.
 */
package com.android.motionelf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import java.io.UnsupportedEncodingException;

/**
 * Bluetooth GATT callback handler for gamepad connections.
 * Handles characteristic changes, characteristic reads,
 * connection state changes, and service discovery.
 */
class GattCallback extends BluetoothGattCallback {
    final BluetoothGamepadManager owner;

    GattCallback(BluetoothGamepadManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        owner.onDataReceived(data);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only a successful read (status 0) of readCharacteristicUuid is passed on, decoded as
        // UTF-8, a charset every Java platform supports; other reads are dropped.
        if (status == 0 && characteristic.getUuid().equals(BluetoothGamepadManager.readCharacteristicUuid)) {
            try {
                String deviceName = new String(characteristic.getValue(), "UTF-8");
                owner.onValueRead(deviceName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        owner.log("status=" + status + ",newState=" + newState);

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Wait up to 2 seconds for the GATT instance to be assigned
            int retries = 20;
            while (owner.bluetoothGatt == null && retries > 0) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                retries--;
            }

            if (owner.bluetoothGatt != null) {
                owner.connectionState = 2;
                owner.log("Connected to GATT server.");
                owner.bluetoothGatt.discoverServices();
                owner.log("Attempting to start service discovery.");
                // With gattConnected true, BleScanCallback and ScanResultHandler ignore further
                // scan results instead of starting another connection.
                owner.gattConnected = true;

                // Name and address are copied to the manager and DeviceState only when the name is
                // non-null, so a nameless device keeps the previous values.
                if (owner.bluetoothGatt.getDevice() != null) {
                    String name = owner.bluetoothGatt.getDevice().getName();
                    if (name != null) {
                        owner.deviceName = name;
                        owner.deviceAddress = owner.bluetoothGatt.getDevice().getAddress();
                        DeviceState.deviceName = owner.deviceName;
                        DeviceState.macAddress = owner.deviceAddress;
                    }
                }
                owner.onGattConnected();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            owner.log("Disconnected from GATT server.");
            owner.connectionState = 0;
            owner.onGattDisconnected();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Both runnables go to serviceHandler, so startServiceSetup runs first and
            // continueServiceSetup one second later on the same handler; a failed discovery is
            // only logged.
            owner.serviceHandler.post(new PostDiscoveryRunnable(this));
            owner.serviceHandler.postDelayed(new DelayedDiscoveryRunnable(this), 1000L);
        } else {
            owner.log("onServicesDiscovered received: " + status);
        }
    }
}
