/*
 * Tests the firmware upgrade screen end to end under Robolectric. Each test opens
 * Activity_DFU_Hardware_Upgrade with a FirmwareInfo and the BlePad device, and lets it fetch and
 * unzip the package from VendorServer and start DfuService. It then feeds the DFU library's local
 * broadcasts back in and checks the screen texts, the buttons and the report calls that
 * VendorServer records. Downloads and reports run off the main thread, so tests poll with waitFor
 * instead of asserting right after an action.
 */
package com.tormeren.dfu.activity;

import static com.tormeren.dfu.activity.DfuTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.motionelf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.device.BlePad;
import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class DfuUpgradeTest {
    final Application app = RuntimeEnvironment.getApplication();
    Activity_DFU_Home home;
    BlePad pad;

    @Before
    public void setUp() {
        // Starting the server and then clearing its log means that call() and the success count
        // only see requests made by the current test.
        VendorServer.start();
        VendorServer.clearCalls();
        // The home screen is opened first, as in the app; the service starts it triggers on launch
        // are drained just below.
        home = Robolectric.buildActivity(Activity_DFU_Home.class).setup().get();
        pad = DfuTestSupport.dfuPad();
        // getNextStartedService removes each intent it returns, so this empty loop empties the
        // queue and awaitDfuService only sees what the upgrade screen starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the app itself starts on launch
        }
    }

    @After
    public void tearDown() {
        // Restarting here brings the server back for the next test even when a test stopped it and
        // failed before starting it again.
        VendorServer.start();
        BlePad.uninstall();
        home.finish();
    }

    /** The row that the firmware list gives for Wee_V1.4 on the server stand-in. */
    static FirmwareInfo wee() {
        // The version string names the unpacked folder and files (…/Wee_V1.4/Wee_V1.4.hex and
        // .dat) and is the device_type sent with the failure report.
        FirmwareInfo f = new FirmwareInfo();
        f.setName("1.4");
        f.setFileName("Wee");
        f.setVersion("Wee_V1.4");
        f.setDate("2018-03-01");
        f.setDescription("Wee firmware");
        // Tests that need a broken download replace only this URL or the version, and keep the
        // other fields.
        f.setDownloadUrl("https://api.padtool.example/firmware/Wee_V1.4.zip");
        return f;
    }

    Activity_DFU_Hardware_Upgrade open(FirmwareInfo firmware) {
        // The screen gets the firmware row and the pad's device under the same extras that the app
        // passes to it.
        Intent intent = new Intent(app, Activity_DFU_Hardware_Upgrade.class).putExtra("firmware", firmware).putExtra("device", pad.device);
        return Robolectric.buildActivity(Activity_DFU_Hardware_Upgrade.class, intent).setup().get();
    }

    /**
     * Peeking waits without taking the intent off the queue, and the get then removes it, so each
     * call returns a new service start.
     */
    Intent awaitDfuService() throws Exception {
        waitFor("the DFU service", () -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Builds the intent the way the DFU library reports progress and errors: the pad's address,
     * the value in EXTRA_DATA and an error type.
     */
    void broadcast(String action, int data) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, pad.address).putExtra(DfuBaseService.EXTRA_DATA, data)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        // LocalBroadcastManager delivers on the main looper, so idling here runs the screen's
        // receiver before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity_DFU_Hardware_Upgrade a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first recorded request for the path, or null if there is none; the log was
     * cleared in setUp.
     */
    static VendorServer.Call call(String path) {
        for (VendorServer.Call c : VendorServer.calls()) {
            if (c.path.equals(path)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void downloadsUnzipsFlashesAndFollowsProgressToSuccess() throws Exception {
        Activity_DFU_Hardware_Upgrade up = open(wee());
        // The hex and init paths must point into a folder named after the version, and the hex
        // file must exist, so the unzip ran before the service started.
        Intent service = awaitDfuService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(pad.address, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        String hex = service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH);
        assertTrue(hex, hex.endsWith("/Wee_V1.4/Wee_V1.4.hex") && new File(hex).isFile());
        assertTrue(service.getStringExtra(DfuBaseService.EXTRA_INIT_FILE_PATH).endsWith("/Wee_V1.4/Wee_V1.4.dat"));
        // The size label is the hex file's byte count followed by a fixed suffix; a hex of 2048
        // bytes gives "2048" plus that suffix.
        assertEquals(new File(hex).length() + "字节", text(up, R.id.firmware_size));
        // The chosen firmware row is saved under "firmware_info" in the "sp_main" preferences
        // before flashing.
        assertTrue(app.getSharedPreferences("sp_main", Context.MODE_PRIVATE).getString("firmware_info", "").contains("Wee_V1.4"));

        up.onBackPressed(); // refused while upgrading
        assertFalse(up.isFinishing());

        // A progress value of 42 should show up as both the label text and the bar position.
        broadcast(DfuBaseService.BROADCAST_PROGRESS, 42);
        assertEquals("42", text(up, R.id.progress_value));
        assertEquals(42, ((ProgressBar) up.findViewById(R.id.progressbar)).getProgress());

        // PROGRESS_COMPLETED is the library's completion constant, not a percentage, and it
        // switches the screen to its success state and button text.
        broadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_COMPLETED);
        assertEquals("升级成功", text(up, R.id.tv_upgrade_state));
        assertEquals("返回首页", text(up, R.id.reinstall));
        // After success the unpacked folder is deleted, not just the hex file.
        assertFalse(new File(hex).getParentFile().exists());
        // the screen counts wee_success when the upgrade starts, and again when it succeeds
        waitFor("the success report", () -> VendorServer.calls().stream().filter(c -> "wee_success".equals(c.params.get("data"))).count() == 2);

        // On success the button leaves the screen instead of reconnecting.
        up.findViewById(R.id.reinstall).performClick();
        assertTrue(up.isFinishing());
    }

    @Test
    public void dfuErrorShowsFailureAndReconnects() throws Exception {
        Activity_DFU_Hardware_Upgrade up = open(wee());
        awaitDfuService();
        // Any error broadcast should turn the screen to its failure texts; a lost connection is
        // the case taken here.
        broadcast(DfuBaseService.BROADCAST_ERROR, DfuBaseService.ERROR_DEVICE_DISCONNECTED);
        assertEquals("升级失败", text(up, R.id.tv_upgrade_state));
        assertEquals("重新连接", text(up, R.id.reinstall));
        waitFor("the failure report", () -> call("/api/appcount/firmwareUpdateFile") != null);
        // The failure report carries the firmware version as device_type.
        assertEquals("Wee_V1.4", call("/api/appcount/firmwareUpdateFile").params.get("device_type"));

        up.findViewById(R.id.reinstall).performClick();
        // On failure the button opens the DFU scan screen and closes this one.
        Intent scan = shadowOf(up).getNextStartedActivity();
        assertEquals(Activity_DFU_Scan_DFU.class.getName(), scan.getComponent().getClassName());
        assertTrue(up.isFinishing());
    }

    @Test
    public void downloadFailureRetriesInstall() throws Exception {
        // With the server stopped before the screen opens, the download fails and no DFU service
        // may start.
        VendorServer.stop();
        Activity_DFU_Hardware_Upgrade up = open(wee());
        waitFor("the download failure", () -> text(up, R.id.tv_upgrade_state).equals("升级失败"));
        assertEquals("网络异常，安装包下载失败", text(up, R.id.tv_upgrade_state_desc));
        assertEquals("重新安装", text(up, R.id.reinstall));
        assertNull(shadowOf(app).peekNextStartedService());

        // Once the server is back, the reinstall button repeats the whole download and starts the
        // service for the same pad.
        VendorServer.start();
        up.findViewById(R.id.reinstall).performClick();
        assertEquals(pad.address, awaitDfuService().getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void aCutOffDownloadShowsTheFailure() throws Exception {
        FirmwareInfo firmware = wee();
        // The _cut package name makes the fetched file one that cannot be unpacked, which must end
        // in the failure state before any service starts.
        firmware.setDownloadUrl("https://api.padtool.example/firmware/Wee_V1.4_cut.zip");
        Activity_DFU_Hardware_Upgrade up = open(firmware);
        waitFor("the unzip failure", () -> text(up, R.id.tv_upgrade_state).equals("升级失败"));
        assertEquals("重新安装", text(up, R.id.reinstall));
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void zipWithoutHexEndsInDfuError() throws Exception {
        FirmwareInfo firmware = wee();
        // Marked as downloaded with a zip already in firmwareDir, the screen skips the download
        // and unpacks this local file, which holds only a 14-byte .dat entry and no hex.
        firmware.setVersion("Wee_V0.1");
        firmware.setDownloaded(true);
        new File(Activity_DFU_Hardware_Upgrade.firmwareDir).mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Activity_DFU_Hardware_Upgrade.firmwareDir + "Wee_V0.1.zip"));
        zip.putNextEntry(new ZipEntry("Wee_V0.1.dat"));
        zip.write(new byte[14]);
        zip.close();
        Activity_DFU_Hardware_Upgrade up = open(firmware);
        Intent service = awaitDfuService();
        // The service is still started, but the hex path it gets points to a file that does not
        // exist.
        assertFalse(new File(service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).exists());

        // Running the real DfuService on that intent makes it fail, and its error broadcast must
        // put the screen into failure with the reconnect button.
        Robolectric.buildService(DfuService.class, service).create().startCommand(0, 1);
        waitFor("the DFU error", () -> text(up, R.id.tv_upgrade_state).equals("升级失败"));
        assertEquals("重新连接", text(up, R.id.reinstall));
    }
}
