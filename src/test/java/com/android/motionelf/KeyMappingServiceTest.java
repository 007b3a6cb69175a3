/*
 * Drives the key-mapping service FloatingWindow under Robolectric against a local touch-driver
 * server and a scripted Bluetooth pad, checking that pad input becomes injected touches and that
 * commands and state reach the driver and the app. Each test starts the service through
 * startService, which rebuilds it from the start intent AppHelper records and waits for the driver
 * socket; connectPad then scripts a scan and a link. Commands go in as broadcasts on the
 * floating-service action, and replies land in the shared events list through the two receivers
 * registered in setUp. Work on background threads is polled with waitFor and touchesAfter, each
 * bounded at about three seconds, while the paused main looper is idled by hand. tearDown destroys
 * the service and resets the pad, driver and connection state so each test starts from fresh
 * state.
 */
package com.android.motionelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tormeren.config.ConfigStore;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.android.activity.ConnectRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.device.BlePad;
import stubs.device.TouchServer;
import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class KeyMappingServiceTest {
    private Application app;
    private TouchServer driver;
    /**
     * Kept so tearDown can destroy whatever service a test built; it stays null in tests that
     * never call startService.
     */
    private ServiceController<FloatingWindow> service;
    /**
     * Every broadcast either receiver catches, in arrival order; event() returns the earliest
     * match, so a test that expects a second event of the same kind clears this list first.
     */
    private final List<Intent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectRig.resetState();
        // The driver starts with 0x1012 as the state value it reports, which
        // startKeyMappingPublishesTheDriverState expects back in AppSettings.driverState.
        driver = TouchServer.start(0x1012, false);
        // Both receivers append to the same list, one for service events and one for key-test
        // events, so event() can search both kinds in one pass.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("tormeren_gamepad_service_event"));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("keymapping_test_event"));
    }

    @After
    public void tearDown() {
        // Guarded because tests that never start the service leave this null.
        if (service != null) {
            service.destroy();
        }
        BlePad.uninstall();
        TouchServer.stopAll();
        ConnectRig.resetState();
    }

    /** Starts the service as AppHelper.startKeyMapping does and waits for the driver link. */
    private FloatingWindow startService() throws Exception {
        // Robolectric records the start request instead of running the service, so the service is
        // then built by hand from that same recorded intent.
        AppHelper.startKeyMapping();
        Intent started = startedKeyMapping();
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand with flags 0 and start
        // id 1, so the service sees the startKeyMapping action extra.
        service = Robolectric.buildService(FloatingWindow.class, started).create().startCommand(0, 1);
        // awaitClient blocks up to 3000 ms until the service's socket reaches the driver; the
        // client's own isConnected flag is then polled while the main looper runs.
        assertTrue(driver.awaitClient(3000));
        waitFor(() -> service.get().socketClient.isConnected());
        return service.get();
    }

    /** The last service start asking for key mapping (the app itself also starts the service bare). */
    private Intent startedKeyMapping() {
        // Drains the whole started-service queue and keeps the last match, so bare starts of the
        // same service are skipped; assertNotNull fails the test when no start asked for
        // startKeyMapping.
        Intent found = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (FloatingWindow.class.getName().equals(i.getComponent().getClassName()) && "startKeyMapping".equals(i.getStringExtra("action"))) {
                found = i;
            }
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Builds a floating-service broadcast from alternating key and value pairs, e.g.
     * command("set_otg_mode", "extra", 2) puts the int extra extra=2; values that are not Integer,
     * Float or Boolean are cast to String, and the pairs need an even count.
     */
    private void command(String action, Object... extras) {
        Intent intent = new Intent("tormeren_floating_service_event");
        intent.putExtra("action", action);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) v);
            } else if (v instanceof Float) {
                intent.putExtra((String) extras[i], (Float) v);
            } else if (v instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) v);
            } else {
                intent.putExtra((String) extras[i], (String) v);
            }
        }
        app.sendBroadcast(intent);
        // A zero-length idle runs the receiver and everything already due on the main looper
        // before this returns.
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by ms and runs the tasks that come due, e.g.
     * idle(1100) also runs anything posted with a delay of up to 1.1 s.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds with a 10 ms real sleep, about 3 s, idling each round so work posted
        // from background threads runs; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        idle(0);
        assertTrue(condition.getAsBoolean());
    }

    private Intent event(String action) {
        for (Intent i : events) {
            // Matches either the action extra or the intent's own action, so service events and
            // named broadcasts such as keymapping_killed are found alike; null when nothing
            // matches.
            if (action.equals(i.getStringExtra("action")) || action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** ble_scan_event as the connect guide sends it; the pad answers and the link comes up. */
    private BlePad connectPad(FloatingWindow window) throws Exception {
        // The pad is installed before the scan command so the scan can find it; answerScans
        // returning 1 shows exactly one scan reached it.
        BlePad pad = BlePad.install();
        command("ble_scan_event", "ble_extra", 1);
        assertEquals(1, pad.answerScans());
        idle(0);
        assertTrue(pad.awaitConnected(3000));
        // Moves the clock 1.1 s ahead so any delayed main-looper work after the link runs before
        // result_ble_event is awaited.
        idle(1100);
        waitFor(() -> event("result_ble_event") != null);
        return pad;
    }

    private void writeProfile(String pkg, float x, float y) throws Exception {
        File dir = new File(AppConfig.cfgDir);
        dir.mkdirs();
        // The file name comes from ConfigStore.toLocalName for the package, under
        // AppConfig.cfgDir; coordinates are screen fractions, e.g. x 0.5 and y 0.25 come back as a
        // touch at half the width and a quarter of the height, and the text is encoded as GB2312.
        try (FileOutputStream out = new FileOutputStream(new File(dir, ConfigStore.toLocalName(pkg) + ".fdg"))) {
            out.write(("{\"gamepad_list\":[{\"title\":\"t\",\"keys\":[{\"key\":\"A\",\"type\":1,\"x\":\"" + x
                    + "\",\"y\":\"" + y + "\"}]}]}").getBytes("GB2312"));
        }
    }

    /** The touches from index from on, once there are at least count of them (or after 3 s). */
    private List<TouchServer.Touch> touchesAfter(int from, int count) throws InterruptedException {
        // Polls the driver's touch log up to 300 times, 10 ms apart, until it holds from + count
        // entries, then returns the tail from index from; with count 0 it returns at once, and a
        // short log gives a shorter or empty list rather than an exception.
        List<TouchServer.Touch> all = driver.touches();
        for (int i = 0; i < 300 && all.size() < from + count; i++) {
            Thread.sleep(10);
            all = driver.touches();
        }
        return all.subList(Math.min(from, all.size()), all.size());
    }

    @Test
    public void startKeyMappingPublishesTheDriverState() throws Exception {
        startService();
        // The driver state is published asynchronously, so it is waited for before rootState is
        // read.
        waitFor(() -> AppSettings.driverState == 0x1012);
        assertEquals(1, AppSettings.rootState);
    }

    @Test
    public void aStartedGameIsMappedAndPauseStopsTheTouches() throws Exception {
        // Written before the service starts so the game's start finds a profile for the package.
        writeProfile("com.example.game", 0.5f, 0.25f);
        FloatingWindow window = startService();
        BlePad pad = connectPad(window);
        command("start_game_event", "pkg_name_extra", "com.example.game");
        // config is filled on another thread, so the test waits for it before any key is pressed.
        waitFor(() -> window.mappingController.config != null);
        Intent overlay = null;
        // Scans started services for the overlay start with type 0 and keeps the last one, whose
        // extras carry the package and x9 flag.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals("com.tormeren.floating.FloatingWindow") && i.getIntExtra("type", -1) == 0) {
                overlay = i;
            }
        }
        assertEquals("com.example.game", overlay.getStringExtra("pkg"));
        assertEquals(1, overlay.getIntExtra("x9", 0));
        // n marks the log length before the press so only the new touches are compared.
        int n = driver.touches().size();
        pad.press(4);
        pad.release(4);
        List<TouchServer.Touch> t = touchesAfter(n, 2);
        // The press and release of code 4 come back as DOWN then UP on pointer 0 at the profile
        // point, 0.5×realWidth and 0.25×realHeight, in Touch's toString form.
        assertEquals("[DOWN 0 " + 0.5f * KeymappingUtils.realWidth + " " + 0.25f * KeymappingUtils.realHeight + ", UP 0 "
                + 0.5f * KeymappingUtils.realWidth + " " + 0.25f * KeymappingUtils.realHeight + "]", t.toString());

        command("do_pause_mapping");
        n = driver.touches().size();
        pad.press(4);
        pad.release(4);
        // 300 ms of real time lets any stray touch reach the driver before the tail after n is
        // checked as empty.
        Thread.sleep(300);
        assertTrue(touchesAfter(n, 0).isEmpty());

        // After resume a press gives DOWN as the first entry after n, which also shows nothing was
        // logged during the pause.
        command("do_resume_mapping");
        pad.press(4);
        assertEquals("DOWN", touchesAfter(n, 1).get(0).action);
    }

    @Test
    public void aGameWithoutProfileGetsTheDefaultsAndALostPadLiftsTheTouch() throws Exception {
        FloatingWindow window = startService();
        BlePad pad = connectPad(window);
        // No profile is written for this package, so its touches land on defaults: a press of code
        // 4 at 0.85 of the width and 0.80 of the height.
        command("start_game_event", "pkg_name_extra", "com.example.noprofile");
        waitFor(() -> window.mappingController.config != null);
        int n = driver.touches().size();
        pad.press(4);
        List<TouchServer.Touch> t = touchesAfter(n, 1);
        assertEquals(1, t.size());
        assertEquals(0.85f * KeymappingUtils.realWidth, t.get(0).x, 0.01);
        assertEquals(0.80f * KeymappingUtils.realHeight, t.get(0).y, 0.01);

        // First axis at 0xff and the rest at centre 0x80: a DOWN at the default stick point 0.15
        // of the width, then a MOVE 127 px to the right, 0xff minus 0x80.
        pad.stick(0xff, 0x80, 0x80, 0x80);
        // From n + 1 because the key press's DOWN sits at index n.
        t = touchesAfter(n + 1, 2);
        assertEquals("DOWN", t.get(0).action);
        assertEquals(0.15f * KeymappingUtils.realWidth, t.get(0).x, 0.01);
        assertEquals("MOVE", t.get(1).action);
        assertEquals(0.15f * KeymappingUtils.realWidth + 127, t.get(1).x, 0.01);
        pad.stick(0x80, 0x80, 0x80, 0x80);
        // Returning the axis to 0x80 lifts the stick touch; it follows the stick's DOWN and MOVE,
        // hence n + 3.
        assertEquals("UP", touchesAfter(n + 3, 1).get(0).action);

        // The key is still held when the link drops, so after the key's DOWN and the stick's DOWN,
        // MOVE and UP, the fifth touch is the UP that lifts it, and connectState falls to 0.
        pad.dropLink();
        idle(0);
        t = touchesAfter(n, 5);
        assertEquals("UP", t.get(t.size() - 1).action);
        waitFor(() -> AppSettings.connectState == 0);
    }

    @Test
    public void keyTestSendsKeysAndFrames() throws Exception {
        FloatingWindow window = startService();
        BlePad pad = connectPad(window);
        // The key test and its key and frame events are switched on before the press so both
        // broadcasts come out.
        command("start_test_keymapping");
        command("km_enable_key_event", "extra", true);
        command("km_enable_ble_frame", "extra", true);
        waitFor(() -> window.mappingController.config != null); // a key's touch time comes with its touch
        pad.press(4);
        idle(0);
        Intent key = event("keymapping_test_event");
        assertNotNull(key);
        assertEquals(4, key.getIntExtra("key", -1));
        assertTrue(key.getLongExtra("ts_time", 0) > 0);
        Intent frame = event("km_ble_frame");
        // Byte 4 of the forwarded frame carries the pressed button: 0x10 for code 4 here and 0x20
        // for code 5 below.
        assertEquals(0x10, frame.getByteArrayExtra("extra")[4]);

        // Cleared so event() cannot find the earlier key event; with key events off the release
        // must send none.
        events.clear();
        command("km_enable_key_event", "extra", false);
        pad.release(4);
        idle(0);
        assertNull(event("keymapping_test_event"));

        // In UART mode the frame of the next press arrives as ble_row_data.
        command("uart_mode_start");
        pad.press(5);
        idle(0);
        assertEquals(0x20, event("ble_row_data").getByteArrayExtra("extra")[4]);
    }

    @Test
    public void driverCommandsReachTheDriver() throws Exception {
        startService();
        // Each point i goes to the driver on pointer i - 1, e.g. x3, y3 become DOWN 2 50.0 60.0.
        command("key_test_three_down", "x1", 10f, "y1", 20f, "x2", 30f, "y2", 40f, "x3", 50f, "y3", 60f);
        command("key_test_three_up", "x1", 10f, "y1", 20f, "x2", 30f, "y2", 40f, "x3", 50f, "y3", 60f);
        command("set_rotation_event", "extra", 1);
        command("set_otg_mode", "extra", 2);
        command("socket_test", "extra", "ping");
        command("floating_permission_check");
        command("reset_server");
        // Waiting for EXIT from reset_server means the commands sent before it were received; the
        // log is then checked with containsAll, in no order.
        assertNotNull(driver.await("EXIT", 2000));
        List<String> c = driver.commands();
        assertTrue(c.toString(), c.containsAll(java.util.Arrays.asList("DOWN 0 10.0 20.0", "DOWN 2 50.0 60.0",
                "UP 1 30.0 40.0", "ROTATION 1", "OTG 2", "TEST ping", "TUTORIAL")));
    }

    @Test
    public void commandsWithoutTheirExtrasAreTakenAndADriverCrashIsPublished() throws Exception {
        startService();
        waitFor(() -> AppSettings.driverState == 0x1012);
        // Each command goes with none of its extras; insert_touch_one with none still reaches the
        // driver as an UP at 0.0 0.0 on pointer 0.
        command("ble_row_data");
        command("set_otg_mode");
        command("insert_touch_one");
        assertNotNull(driver.await("UP 0 0.0 0.0", 2000));

        // Killing the driver must set driverState to -1 and broadcast keymapping_killed.
        driver.kill();
        waitFor(() -> AppSettings.driverState == -1);
        assertNotNull(event("keymapping_killed"));
    }

    @Test
    public void mouseModeMovesTheCursorThatHidesWhenIdle() throws Exception {
        FloatingWindow window = startService();
        BlePad pad = connectPad(window);
        // A 14-byte report with byte 9 set to 0x80 makes the service treat the peripheral as a
        // mouse: peripheralType becomes 1 and the mapping mode 1.
        byte[] mouse = new byte[14];
        mouse[9] = (byte) 0x80;
        pad.send(mouse);
        waitFor(() -> AppSettings.peripheralType == 1);
        waitFor(() -> window.mappingController.mode == 1);
        // The cursor starts at the screen centre, so byte 0 set to 20 moves its image to realWidth
        // / 2 + 20.
        mouse[0] = 20;
        mouse[1] = 10;
        pad.send(mouse);
        idle(0);
        assertTrue(window.cursor.isShowing());
        assertEquals(KeymappingUtils.realWidth / 2f + 20, window.cursor.mouseImage.getX(), 0.01);
        // 6.2 s of real sleep passes the idle time after which the cursor hides.
        Thread.sleep(6200);
        idle(0);
        assertTrue(!window.cursor.isShowing());
    }

    @Test
    public void aConnectedPadIsReportedAndTheStartDataSaved() throws Exception {
        // Started before the service so the connect report has a server to reach; clearCalls drops
        // calls from earlier tests.
        VendorServer.start();
        VendorServer.clearCalls();
        FloatingWindow window = startService();
        connectPad(window);
        VendorServer.Call report = null;
        // the report goes out on Volley's own thread; under load its first request takes seconds
        for (int i = 0; i < 1000 && report == null; i++) {
            idle(0);
            Thread.sleep(10);
            for (VendorServer.Call c : VendorServer.calls()) {
                if (c.host.equals("data.service.example") && c.path.equals("/API/androidData")) {
                    report = c;
                }
            }
        }
        assertNotNull(report);
        assertEquals("GamepadConnected", report.params.get("action"));
        assertEquals("C0:11:22:33:44:55", report.params.get("deviceID"));
        assertEquals("1.2.3", report.params.get("firmwareRevision"));
        assertEquals("hall", report.params.get("connectType"));
        // The same connection data is kept as JSON under tormeren_data_start_app in sp_name_main,
        // with the driver version added.
        JSONObject saved = new JSONObject(app.getSharedPreferences("sp_name_main", 0).getString("tormeren_data_start_app", "{}"));
        assertEquals("C0:11:22:33:44:55", saved.getString("deviceID"));
        assertEquals("1.0.1.2", saved.getString("driverVersion"));
    }

    @Test
    public void theMappingScreenStartsTheServiceAndStopsItWhenTheAppIsKilled() {
        // setup runs create, start and resume, which must request the key-mapping start that
        // startedKeyMapping then finds.
        org.robolectric.android.controller.ActivityController<com.game.motionelf.activity.ActivityMotionelf> screen =
                Robolectric.buildActivity(com.game.motionelf.activity.ActivityMotionelf.class).setup();
        startedKeyMapping();
        assertNotNull(com.game.motionelf.activity.ActivityMotionelf.getInstance());

        // Marked as exiting before destroy, the screen's last broadcast is stop_service and its
        // static instance is cleared.
        com.game.motionelf.activity.ActivityMotionelf.getInstance().setExiting(true);
        screen.destroy();
        Intent stop = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("stop_service", stop.getStringExtra("action"));
        assertNull(com.game.motionelf.activity.ActivityMotionelf.getInstance());
    }
}
