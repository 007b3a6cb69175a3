/*
 * Finds a BLE device, connects to it and reads its firmware revision string. The constructor
 * starts a background loop that, while scanRequested is set, asks the handler roughly every 3 s to
 * scan; a matching scan result goes back through the handler to connect, and the GATT callback
 * then discovers services, requests the read and passes the value to handleCharacteristic, which
 * reports it to the listener and keeps it in firmwareVersion. connectionState, connected and
 * scanning are shared between these threads and gate each step, and disconnect returns everything
 * to idle.
 */
package com.tormeren.dfu.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.game.motionelf.FZApplication;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DfuManager {
    public static BluetoothDevice connectedDevice = null;
    BluetoothGatt bluetoothGatt;
    public static final UUID firmwareRevisionUuid = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID deviceInfoServiceUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID dfuServiceUuid = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static String firmwareVersion = null;
    private static DfuManager instance;
    private String deviceAddress;
    /**
     * Delay in milliseconds before StopScanRunnable ends a scan that found nothing.
     */
    private final int scanTimeoutMs = 8000;
    Handler handler;

    /**
     * 0 idle, 1 connecting, 2 connected; startScan runs only at 0 and scan results are dropped at
     * 1.
     */
    int connectionState = 0;
    boolean finished = false;
    boolean running = true;
    boolean connected = false;

    /**
     * Polled by ScanLoopRunnable; connect clears it, so repeated scanning stops once a connection
     * attempt begins.
     */
    boolean scanRequested = false;
    private boolean scanning;
    DfuListener listener = null;
    Thread thread = null;

    public DfuManager() {
        // getInstance returns the most recently constructed manager, or null before any.
        instance = this;
        handler = new DfuHandler(this);
        leScanCallback = new DfuLeScanCallback(this);
        gattCallback = new DfuGattCallback(this);
        initBluetooth();
        Log.e("padtool", "isFinish:" + finished);
        // initBluetooth runs first, so with no adapter the loop finds running false and ends at
        // once.
        startThread();
    }

    private void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }

        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Only the firmware revision characteristic is handled. The listener hears the value before
     * firmwareVersion is updated, so that field still holds the previous value inside
     * onVersionRead.
     */
    void handleCharacteristic(String action, BluetoothGattCharacteristic characteristic) {
        if (this.firmwareRevisionUuid.equals(characteristic.getUuid())) {
            try {
                if (listener != null) {
                    listener.onVersionRead(new String(characteristic.getValue(), "UTF-8"));
                }
                firmwareVersion = new String(characteristic.getValue(), "UTF-8");
                log("version:" + new String(characteristic.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback;

    private BluetoothGattCallback gattCallback;
    public static BluetoothAdapter bluetoothAdapter = null;

    /**
     * Walks the record until the first byte equal to 0x01, then tests the byte after it for bit
     * 0x01 or 0x02. A 0x01 in the last position is ignored, since no byte follows it.
     */
    public static boolean containsDfuAdvertisement(byte[] scanRecord) {
        if (scanRecord == null) {
            return false;
        }
        // Example: {0x02, 0x01, 0x06} finds 0x01 at index 1 and 0x06 has bit 0x02, so true; {0x01,
        // 0x04} checks 0x04, which has neither bit, so false.
        for (int i = 0; i < scanRecord.length; ++i) {
            if (scanRecord[i] == 0x01 && i + 1 < scanRecord.length) {
                ++i;
                final byte flag = scanRecord[i];
                if ((flag & 0x01) > 0 || (flag & 0x02) > 0) {
                    return true;
                }
                // only the first 0x01 byte is checked
                return false;
            }
        }

        return false;
    }

    /**
     * Reuses the existing GATT object when the same address is asked for again, otherwise opens a
     * new one with autoConnect false; both paths mark the state connecting and clear
     * scanRequested. Returns false with no adapter, which disconnect clears, when reconnecting
     * fails or when no device is returned.
     */
    boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }

        if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
            if (bluetoothGatt.connect()) {
                connectionState = 1;
                setScanRequested(false);
            } else {
                return false;
            }
        } else {
            connectedDevice = bluetoothAdapter.getRemoteDevice(address);
            if (connectedDevice == null) {
                return false;
            }
            // DfuGattCallback gets every event for this connection and may poll until this
            // assignment lands.
            bluetoothGatt = connectedDevice.connectGatt(FZApplication.getContext(), false, gattCallback);
            deviceAddress = address;
            connectionState = 1;
            setScanRequested(false);
        }

        return true;
    }

    public static DfuManager getInstance() {
        return instance;
    }

    static void log(String message) {
        Log.e("padtool", message);
    }

    private void startThread() {
        thread = new Thread(new ScanLoopRunnable(this));
        thread.start();
    }

    final void startScan() {
        // The scanning flag keeps repeated what 0 messages from starting a second scan. Example: a
        // scan started at t = 0 is ended at 8 s by StopScanRunnable; if a match stopped it at 3 s,
        // that delayed stop finds scanning false and does nothing.
        if (connectionState == 0 && !scanning) {
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
            handler.postDelayed(new StopScanRunnable(this), scanTimeoutMs);
        }
    }

    final void stopScan() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || !scanning) {
            return;
        }

        scanning = false;
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    /**
     * Called by DfuGattCallback after successful service discovery; finds the firmware revision
     * characteristic in the device information service and requests a read, whose result returns
     * through onCharacteristicRead.
     */
    final void enableNotifications() {
        if (bluetoothGatt == null) {
            return;
        }
        final BluetoothGattService rxService = bluetoothGatt.getService(deviceInfoServiceUuid);
        if (rxService == null) {
            log("Rx service not found!");
            return;
        }
        final BluetoothGattCharacteristic txChar = rxService.getCharacteristic(firmwareRevisionUuid);
        if (txChar == null) {
            log("Tx charateristic not found!");
            return;
        }
        int i = txChar.getProperties();

        if ((i | 0x02) > 0) {
            setNotification(txChar, false);
            bluetoothGatt.readCharacteristic(txChar);
        }

        if ((i | 0x10) > 0) {
            setNotification(txChar, true);
        }

        bluetoothGatt.readCharacteristic(txChar);
    }

    public BluetoothGatt getGatt() {
        return bluetoothGatt;
    }

    public void setListener(DfuListener listener) {
        this.listener = listener;
    }

    public void setScanRequested(boolean requested) {
        scanRequested = requested;
    }

    public void initBluetooth() {
        // The adapter is static, so it is fetched once across managers until disconnect sets it to
        // null.
        if (bluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) FZApplication.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (bluetoothAdapter == null) {
            log("Ble not support!");
            running = false;
        }
    }

    public boolean checkDfuService() {
        if (bluetoothGatt != null) {
            if (bluetoothGatt.getService(dfuServiceUuid) != null) {
                log("dfu service found!");
                return true;
            } else {
                log("dfu service not found!");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Also called by DfuGattCallback on disconnect. Resetting connectionState to 0 lets startScan
     * run again once scanRequested is set, and firmwareVersion reads null until the next device
     * reports.
     */
    public void disconnect() {
        connectedDevice = null;
        firmwareVersion = null;
        bluetoothAdapter = null;
        scanRequested = false;
        deviceAddress = null;
        connectionState = 0;
        connected = false;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();

            bluetoothGatt = null;
            log("mBluetoothGatt closed");
        }
    }

    /**
     * The loop thread checks this only between its sleeps, so it can take about 3 s to exit.
     */
    public void finish() {
        finished = true;
    }
}
