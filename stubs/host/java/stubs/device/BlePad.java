/*
 * Stand-in for the BLE gamepad (a device), for tests under Robolectric's Bluetooth shadows.
 *
 * It plays the pad over the shadows: it sits in the default adapter's device table under its
 * address, answers LE scans with its name and a scan record, takes the app's GATT connection,
 * serves the Device Information service (0x180A) with the firmware revision (0x2A26) and sends
 * input reports as notifications of its report characteristic.
 *
 * Report layout (14 bytes, the one Activity_Gamepad_Test_V1, KeySettingPanel and
 * FloatingSettingConfig parse): bytes 0..3 the sticks lx, ly, rx, ry (rest 0x80); gamepad mode:
 * byte 4 bit n = key n (0..7), byte 5 bit n = key 8+n (8..15), byte 8 bit 0x10 = key 18,
 * 0x08 = key 19, 0x01 = key 20, byte 9 bit n = key 37+n (37..42); an adapter (Q1, Wee 2) gives
 * its USB ports in byte 10 (0x04/0x40 port 1/2 in use, 0x01/0x10 keyboard, 0x02/0x20 mouse on
 * it). The key numbers are the app's key codes (4 = A, 5 = B, 10 = LB, 12 = LT, 14 = L3).
 * Keyboard-mode reports are sent raw with send(byte[]).
 *
 * Use:
 *   BlePad pad = BlePad.install();             // default name: one the app accepts
 *   BlePad.install("Other", mac, "1.0.0");     // any name, address and firmware revision
 *   ... app starts a scan ...
 *   pad.answerScans();                         // calls every running LeScanCallback
 *   ... app connects; callbacks arrive on the pad's own thread, like a binder thread ...
 *   pad.isConnected();
 *   pad.press(4); pad.release(4);              // key A down / up, as notifications
 *   pad.stick(0xff, 0x80, 0x80, 0x80);         // left stick full right
 *   pad.usbPorts(0x04 | 0x01 | 0x40 | 0x20);   // an adapter: keyboard on USB1, mouse on USB2
 *   pad.send(bytes);                           // any raw report
 *   pad.dropLink();                            // the pad goes away (disconnected callback)
 *   BlePad.uninstall();                        // in @After
 * Each call that drives a callback returns after the app's callback has run.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.tormeren.dfu.activity.GamepadUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class BlePad {
    public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID HID_SERVICE = UUID.fromString("00001812-0000-1000-8000-00805f9b34fb");
    public static final UUID REPORT = UUID.fromString("00002a4d-0000-1000-8000-00805f9b34fb");
    /** Where the app writes its commands to the pad (e.g. the macro mode). */
    public static final UUID CONTROL = UUID.fromString("00002a4c-0000-1000-8000-00805f9b34fb");

    private static BlePad current;

    public final String name;
    public final String address;
    public final String firmware;
    public final BluetoothDevice device;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private final byte[] report = new byte[14];
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic reportChar;
    private BluetoothGattCharacteristic controlChar;
    /** Set to false to play a pad without the Device Information service. */
    public boolean servesDeviceInfo = true;

    /** A pad with a name the app accepts, address C0:11:22:33:44:55 and firmware 1.2.3. */
    public static BlePad install() {
        return install(GamepadUtils.getDisplayName("x9"), "C0:11:22:33:44:55", "1.2.3");
    }

    public static synchronized BlePad install(String name, String address, String firmware) {
        uninstall();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        current = new BlePad(name, address, firmware, adapter.getRemoteDevice(address));
        return current;
    }

    public static synchronized BlePad current() {
        return current;
    }

    public static synchronized void uninstall() {
        if (current != null) {
            current.thread.shutdownNow();
            current = null;
        }
    }

    private BlePad(String name, String address, String firmware, BluetoothDevice device) {
        this.name = name;
        this.address = address;
        this.firmware = firmware;
        this.device = device;
        for (int i = 0; i < 4; i++) {
            report[i] = (byte) 0x80;
        }
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** The advertisement: flags and the HID service in the complete 16-bit service list. */
    public byte[] scanRecord() {
        return new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, 0x12, 0x18, 0x00};
    }

    /** Answers every LE scan now running; returns how many scanners it answered. */
    public int answerScans() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<BluetoothAdapter.LeScanCallback> callbacks = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback cb : callbacks) {
            // Every scan answer reports a fixed RSSI of -50 dBm, while a real pad's RSSI changes
            // with signal strength.
            run(() -> cb.onLeScan(device, -50, scanRecord()));
        }
        return callbacks.size();
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        if (servesDeviceInfo) {
            BluetoothGattService info = new BluetoothGattService(DEVICE_INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic fw = new BluetoothGattCharacteristic(FIRMWARE_REVISION,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            fw.setValue(firmware);
            info.addCharacteristic(fw);
            shadow.addDiscoverableService(info);
        }
        BluetoothGattService hid = new BluetoothGattService(HID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        reportChar = new BluetoothGattCharacteristic(REPORT,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        reportChar.setValue(report.clone());
        controlChar = new BluetoothGattCharacteristic(CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        hid.addCharacteristic(reportChar);
        hid.addCharacteristic(controlChar);
        shadow.addDiscoverableService(hid);
        shadow.allowCharacteristicNotification(reportChar);
        // The link comes up a moment later on the pad's thread, as a real connection does.
        thread.submit(() -> shadow.notifyConnection(address));
    }

    private BluetoothGattCallback callback() {
        return shadowOf(gatt).getGattCallback();
    }

    /** True while the app holds an open, connected GATT link to the pad. */
    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
    }

    /** Waits up to ms for the app to connect (the connected callback has then run). */
    public boolean awaitConnected(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        flush();
        return isConnected();
    }

    public void press(int key) {
        setKey(key, true);
        send(report.clone());
    }

    public void release(int key) {
        setKey(key, false);
        send(report.clone());
    }

    public void stick(int lx, int ly, int rx, int ry) {
        report[0] = (byte) lx;
        report[1] = (byte) ly;
        report[2] = (byte) rx;
        report[3] = (byte) ry;
        send(report.clone());
    }

    public void usbPorts(int bits) {
        report[10] = (byte) bits;
        send(report.clone());
    }

    /** Sends one input report as a notification; returns after the app's callback ran. */
    public void send(byte[] bytes) {
        if (gatt == null) {
            throw new IllegalStateException("no GATT connection to the pad");
        }
        run(() -> {
            reportChar.setValue(bytes);
            // The report reaches the app whether or not it turned notifications on. A real GATT
            // server notifies only after the client enables them in the characteristic's client
            // configuration descriptor.
            callback().onCharacteristicChanged(gatt, reportChar);
        });
    }

    /** The pad goes away: the app gets the disconnected callback. */
    public void dropLink() {
        run(() -> shadowOf(gatt).notifyDisconnection(address));
    }

    /** Waits until every callback the pad has queued has run. */
    public void flush() {
        run(() -> { });
    }

    private void setKey(int key, boolean down) {
        int index;
        int bit;
        if (key >= 0 && key <= 7) {
            index = 4;
            bit = 1 << key;
        } else if (key >= 8 && key <= 15) {
            index = 5;
            bit = 1 << (key - 8);
        } else if (key == 18) {
            index = 8;
            bit = 0x10;
        } else if (key == 19) {
            index = 8;
            bit = 0x08;
        } else if (key == 20) {
            index = 8;
            bit = 0x01;
        } else if (key >= 37 && key <= 42) {
            index = 9;
            bit = 1 << (key - 37);
        } else {
            throw new IllegalArgumentException("no such key on the pad: " + key);
        }
        report[index] = (byte) (down ? (report[index] | bit) : (report[index] & ~bit));
    }

    private void run(Runnable r) {
        try {
            Future<?> f = thread.submit(r);
            f.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
