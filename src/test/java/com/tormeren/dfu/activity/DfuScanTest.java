/*
 * Runs the two BLE scan screens against stub pads. The version check connects to a normal pad and
 * opens firmware management, and the DFU scan finds a bootloader-mode pad and opens the upgrade
 * screen. openScan builds the home screen first and then presses start_scan on the scan screen.
 * Tests wait for the LE scan, let the pad answer, and then wait for the next screen or a failure
 * text. tearDown removes the pad and finishes the home screen.
 */
package com.tormeren.dfu.activity;

import static com.tormeren.dfu.activity.DfuTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.device.BlePad;

@RunWith(RobolectricTestRunner.class)
public class DfuScanTest {
    Activity_DFU_Home home;

    @After
    public void tearDown() {
        BlePad.uninstall();
        // home is still null when a test fails before openScan, hence the check.
        if (home != null) {
            home.finish();
        }
    }

    /** Home (which builds the manager) and then the scan screen, as the home screen's buttons open it. */
    <T extends Activity> T openScan(Class<T> screen, Intent extras) {
        home = Robolectric.buildActivity(Activity_DFU_Home.class).setup().get();
        // gamepad_type 1 is always set. Extras are added afterwards, so they would replace a key
        // of the same name.
        Intent intent = new Intent(home, screen).putExtra("gamepad_type", 1);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T scan = Robolectric.buildActivity(screen, intent).setup().get();
        scan.findViewById(R.id.start_scan).performClick();
        return scan;
    }

    static void awaitScan() throws Exception {
        // The scan counts as started once the shadow adapter holds at least one LE scan callback.
        waitFor("an LE scan", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void versionCheckReadsFirmwareAndOpensManage() throws Exception {
        BlePad pad = BlePad.install();
        Activity_DFU_Scan_BlueTooch scan = openScan(Activity_DFU_Scan_BlueTooch.class, null);
        awaitScan();
        pad.answerScans();
        // peek leaves the intent queued, so the next line can take it.
        waitFor("the version", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(Activity_DFU_Hardware_Manage.class.getName(), next.getComponent().getClassName());
        assertEquals("1.2.3", next.getStringExtra("version"));
        assertEquals(pad.address, ((BluetoothDevice) next.getParcelableExtra("device")).getAddress());
        assertTrue(pad.isConnected());

        // back on the home screen, the manager now holds the pad and its version
        android.widget.GridView grid = home.findViewById(R.id.gridview);
        shadowOf(grid).populateItems();
        // Picking position 1 and pressing check_version now opens management directly with version
        // 1.2.3, without another scan.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        home.findViewById(R.id.check_version).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_DFU_Hardware_Manage.class.getName(), next.getComponent().getClassName());
        assertEquals("1.2.3", next.getStringExtra("version"));
    }

    @Test
    public void versionCheckTimesOut() throws Exception {
        Activity_DFU_Scan_BlueTooch scan = openScan(Activity_DFU_Scan_BlueTooch.class, null);
        // With no pad installed, advancing the main looper by 31 seconds runs out the connection
        // wait. The state shows the failure text, the button offers reconnecting, and the manager
        // clears scanRequested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("连接失败\n请尝试开关手机蓝牙重试", text(scan, R.id.scan_state));
        assertEquals("重新连接", text(scan, R.id.start_scan));
        assertFalse(DfuManager.getInstance().scanRequested);
    }

    @Test
    public void versionCheckOfDfuModePadFails() throws Exception {
        // A pad in DFU mode gives no version to read, so the check ends in the failure state and
        // starts nothing.
        BlePad pad = DfuTestSupport.dfuPad();
        Activity_DFU_Scan_BlueTooch scan = openScan(Activity_DFU_Scan_BlueTooch.class, null);
        awaitScan();
        pad.answerScans();
        waitFor("the failure state", () -> text(scan, R.id.scan_state).startsWith("连接失败"));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dfuScanFindsBootloaderAndGoesToUpgrade() throws Exception {
        BlePad pad = DfuTestSupport.dfuPad();
        FirmwareInfo firmware = new FirmwareInfo();
        firmware.setVersion("X9_V2.3");
        Activity_DFU_Scan_DFU scan = openScan(Activity_DFU_Scan_DFU.class, new Intent().putExtra("firmware", firmware));
        // Native graphics mode decodes the DFU image for real, so its bitmap height of 32 pixels
        // can be checked.
        assertEquals(32, ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.image_dfu)).getDrawable()).getBitmap().getHeight());
        awaitScan();
        pad.answerScans();
        // Finding the bootloader opens the upgrade screen for that device, passes on the firmware
        // with its version unchanged, and finishes the scan.
        waitFor("the upgrade screen", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(Activity_DFU_Hardware_Upgrade.class.getName(), next.getComponent().getClassName());
        assertEquals(pad.address, ((BluetoothDevice) next.getParcelableExtra("device")).getAddress());
        assertEquals("X9_V2.3", ((FirmwareInfo) next.getSerializableExtra("firmware")).getVersion());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void dfuScanOfNormalModePadFails() throws Exception {
        BlePad pad = BlePad.install();
        Activity_DFU_Scan_DFU scan = openScan(Activity_DFU_Scan_DFU.class, null);
        awaitScan();
        pad.answerScans();
        waitFor("the failure state", () -> text(scan, R.id.scan_state).startsWith("获取失败"));
        // A normal-mode pad is not found as a bootloader, so the DFU scan shows the fetch failure
        // and a retry label.
        assertEquals("再次获取", text(scan, R.id.start_scan));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void dfuScanWithPairedPadAsksToUnpair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice paired = adapter.getRemoteDevice("C0:11:22:33:44:77");
        // A stub pad is installed only to borrow its name. A bonded device with that name blocks
        // the DFU scan: a toast asks the user to unpair, no scan is requested, and cancel_pair
        // opens the Bluetooth settings.
        shadowOf(paired).setName(BlePad.install().name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        Activity_DFU_Scan_DFU scan = openScan(Activity_DFU_Scan_DFU.class, null);
        assertEquals("请您先取消已配对的手柄", ShadowToast.getTextOfLatestToast());
        assertFalse(DfuManager.getInstance().scanRequested);
        scan.findViewById(R.id.cancel_pair).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());
    }
}
