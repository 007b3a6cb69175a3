package com.android.motionelf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;

import java.util.UUID;

/**
 * Scans for the BLE gamepad, connects over GATT, reads its firmware revision and takes its input
 * reports. The result of a connect goes out as result_ble_event: 0 connected, 2 not connected,
 * 5 a pad that does not answer as one (no firmware revision).
 */
public class BluetoothGamepadManager {
    /**
     * Standard Bluetooth UUIDs: 0x2A26 is the Firmware Revision String read in
     * continueServiceSetup. The rest are the Device Information service (0x180A), the HID service
     * (0x1812), the HID Report (0x2A4D) and the HID Control Point (0x2A4C).
     */
    static UUID readCharacteristicUuid = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    static final UUID deviceInfoServiceUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID hidServiceUuid = UUID.fromString("00001812-0000-1000-8000-00805f9b34fb");
    static final UUID reportUuid = UUID.fromString("00002a4d-0000-1000-8000-00805f9b34fb");
    static final UUID controlUuid = UUID.fromString("00002a4c-0000-1000-8000-00805f9b34fb");
    /**
     * Length of one scan round; startScan(3) can stretch the scan to four rounds, 20 s.
     */
    private static final int scanRoundMs = 5000;

    final FloatingWindow window;
    boolean gattConnected = false;
    int connectionState = 0;
    BluetoothGatt bluetoothGatt;
    String deviceName;
    String deviceAddress;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Handler deviceFoundHandler;
    Handler serviceHandler;
    private BluetoothAdapter bluetoothAdapter;
    private final BleScanCallback scanCallback;
    private final GattCallback gattCallback;
    private boolean scanning = false;
    private int scanRoundsLeft = 0;
    /**
     * Empty, never null, until the first report arrives, so getBleFrame callers need no null
     * check.
     */
    private byte[] bleFrame = new byte[0];
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            onScanRoundEnd();
        }
    };

    BluetoothGamepadManager(FloatingWindow window) {
        this.window = window;
        scanCallback = new BleScanCallback(this);
        gattCallback = new GattCallback(this);
        deviceFoundHandler = new ScanResultHandler(this);
        serviceHandler = new DelayedActionHandler(this);
        BluetoothManager manager = (BluetoothManager) window.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            bluetoothAdapter = manager.getAdapter();
        }
    }

    void log(String message) {
        Logger.info("ble " + message);
    }

    /** The advertisement must list the HID service (16-bit UUID 0x1812). */
    boolean isValidScanRecord(byte[] record) {
        if (record == null) {
            return false;
        }
        int i = 0;
        // An advertisement is a run of structures, each a length byte followed by that many bytes
        // (type first). A zero length byte or the end of the array ends the walk.
        while (i + 1 < record.length && record[i] != 0) {
            int len = record[i] & 0xFF;
            int type = record[i + 1] & 0xFF;
            // 0x02 and 0x03 are the incomplete and complete lists of 16-bit service UUIDs. Each
            // UUID is little-endian, so 0x1812 shows as 0x12 then 0x18.
            if (type == 0x02 || type == 0x03) {
                // Only pairs inside this structure count: its data runs from i+2 to i+len. For {3,
                // 3, 0x12, 0x18}: len 3, j = 2, j + 1 = 3 <= 3, so it matches.
                for (int j = i + 2; j + 1 <= i + len && j + 1 < record.length; j += 2) {
                    if ((record[j] & 0xFF) == 0x12 && (record[j + 1] & 0xFF) == 0x18) {
                        return true;
                    }
                }
            }
            // Skip the length byte plus len bytes to reach the next structure.
            i += len + 1;
        }
        return false;
    }

    /** ble_scan_event: 0 scans one round, 3 up to four rounds. */
    public void startScan(int mode) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            sendResult(2);
            return;
        }
        if (gattConnected) {
            sendResult(0);
            return;
        }
        // mode is the number of extra rounds: 0 gives one round, 3 gives four. If a scan is
        // already running, only the count is reset; the scan is not restarted.
        scanRoundsLeft = mode;
        // No scan while a connect is under way (connectionState 1).
        if (!scanning && connectionState == 0) {
            scanning = true;
            bluetoothAdapter.startLeScan(scanCallback);
            mainHandler.postDelayed(scanTimeout, scanRoundMs);
        }
    }

    private void onScanRoundEnd() {
        // A new round only re-arms the timeout; the LE scan keeps running.
        if (scanRoundsLeft > 0 && !gattConnected && connectionState == 0) {
            scanRoundsLeft--;
            mainHandler.postDelayed(scanTimeout, scanRoundMs);
            return;
        }
        stopScan();
        if (!gattConnected && connectionState == 0) {
            sendResult(2);
        }
    }

    private void stopScan() {
        // Removed first, so a round end already queued cannot fire after a manual stop.
        mainHandler.removeCallbacks(scanTimeout);
        // scanning is only true when an adapter exists, so close() can call this with no adapter.
        if (scanning) {
            scanning = false;
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    public void cancelScan() {
        stopScan();
    }

    void onDeviceFound() {
        stopScan();
    }

    boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Set before connectGatt, so a scan round that ends meanwhile neither rescans nor reports
        // 2.
        connectionState = 1;
        deviceAddress = address;
        bluetoothGatt = device.connectGatt(window, false, gattCallback);
        return true;
    }

    void onGattConnected() {
        DeviceState.x9Type = 1;
        DeviceState.bondState = bluetoothGatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED;
        DeviceState.peripheralType = AppHelper.isWaspOrV1Device() ? 2 : 0;
    }

    /**
     * The version is cleared so a reconnect must read it again before connectState turns true.
     */
    void onGattDisconnected() {
        gattConnected = false;
        DeviceState.connectState = false;
        DeviceState.gamepadVersion = "";
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        KeymappingUtils.onKeymappingStopped(window);
    }

    /** First stage after discovery: the pad's input reports are turned on. */
    void startServiceSetup() {
        // The field is read once, so it cannot turn null between the check and the calls.
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null) {
            return;
        }
        BluetoothGattService hid = gatt.getService(hidServiceUuid);
        // A pad without the HID report characteristic gets no notifications and no error here.
        if (hid != null && hid.getCharacteristic(reportUuid) != null) {
            gatt.setCharacteristicNotification(hid.getCharacteristic(reportUuid), true);
        }
    }

    /** Second stage: the firmware revision is read; a pad without it is not a real one. */
    void continueServiceSetup() {
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null) {
            return;
        }
        BluetoothGattService info = gatt.getService(deviceInfoServiceUuid);
        BluetoothGattCharacteristic fw = info == null ? null : info.getCharacteristic(readCharacteristicUuid);
        if (fw == null) {
            sendResult(5);
            return;
        }
        // The value comes back through the GATT callback, which leads to onValueRead.
        gatt.readCharacteristic(fw);
    }

    /** The pad answered with its firmware revision: only now is it connected. */
    void onValueRead(String version) {
        // State is set before the callbacks and broadcasts, so they see the pad as connected.
        DeviceState.gamepadVersion = version;
        DeviceState.connectState = true;
        KeymappingUtils.onGamepadConnected(window);
        sendResult(0);
        KeymappingUtils.broadcastAllState();
        RemoteDataReporter.getInstance().reportData(KeymappingUtils.gamePackage, "GamepadConnected");
    }

    void onDataReceived(byte[] data) {
        // Keeps the caller's array itself; later changes to that array show through getBleFrame.
        bleFrame = data;
        // A pad in keyboard/mouse mode keeps byte 9's top bit set.
        int type = data.length >= 10 && (data[9] & 0x80) != 0 ? 1 : (AppHelper.isWaspOrV1Device() ? 2 : 0);
        // The peripheral type is published only on a change, not for every report.
        if (type != DeviceState.peripheralType) {
            DeviceState.peripheralType = type;
            AppHelper.updatePeripheralType();
        }
        // An adapter (Q1, Wee 2) gives its USB ports in byte 10, the bits the adapter guides read:
        // 0x04/0x40 port 1/2 in use, 0x01/0x10 a keyboard and 0x02/0x20 a mouse on it.
        int usb = data.length > 10 ? data[10] & 0xFF : 0;
        if (usb != DeviceState.usbType) {
            DeviceState.usbType = usb;
            KeymappingUtils.broadcastAllState();
        }
        window.onGamepadReport(data);
    }

    /** A raw report relayed from the other process. */
    public void handleRawData(byte[] data) {
        if (data != null) {
            onDataReceived(data);
        }
    }

    public byte[] getBleFrame() {
        return bleFrame;
    }

    /** check_ble_profile: reads the pad's firmware revision again. */
    public void checkProfile() {
        // Does nothing, and sends no result, when no pad is connected.
        if (gattConnected) {
            continueServiceSetup();
        }
    }

    /** Writes the macro mode to the pad: 1 on, 0 off (firstRun holds it inverted). */
    public void updateMacroMode() {
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattService hid = gatt == null ? null : gatt.getService(hidServiceUuid);
        BluetoothGattCharacteristic control = hid == null ? null : hid.getCharacteristic(controlUuid);
        if (control != null) {
            control.setValue(new byte[]{(byte) (KeymappingUtils.firstRun ? 0 : 1)});
            gatt.writeCharacteristic(control);
        }
        // The window update is posted even when there is no link or no control characteristic.
        mainHandler.post(new WindowUpdateTask(window));
    }

    private void sendResult(int result) {
        Intent intent = new Intent("tormeren_gamepad_service_event");
        intent.putExtra("action", "result_ble_event");
        intent.putExtra("ble_extra", result);
        window.sendBroadcast(intent);
    }

    /**
     * Unlike onGattDisconnected, this leaves DeviceState untouched.
     */
    void close() {
        stopScan();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }
}
