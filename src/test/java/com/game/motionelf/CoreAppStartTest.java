/*
 * Tests what FZApplication sets up when created and how it answers broadcasts, calling onCreate
 * again by hand after Robolectric has created it. Broadcasts are sent and the main looper idled so
 * receivers run before the asserts. The remote-process cases fake the running-process list so
 * onCreate sees itself as the :remote process and works from start data saved in shared
 * preferences. Server calls are observed through VendorServer's call log, polled for up to about
 * five seconds.
 */
package com.game.motionelf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.app.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class CoreAppStartTest {

    private final FZApplication app = (FZApplication) RuntimeEnvironment.getApplication();

    /**
     * Records what the app hands its listener: a count of onEvent calls and the last raw bytes.
     */
    static class Recorder implements AppEventListener {
        int events;
        byte[] bytes;

        public void onEvent() {
            events++;
        }

        public void onBleRowData(byte[] v) {
            bytes = v;
        }
    }

    /**
     * True if any registered receiver's filter lists the action.
     */
    private boolean hasReceiver(String action) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) return true;
        }
        return false;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Order matters: start data and the process list are set before onCreate runs; the process is
     * named after the package plus :remote with this pid.
     */
    private void runAsRemoteProcess(String startData) {
        app.getSharedPreferences("sp_name_main", Context.MODE_PRIVATE).edit()
                .putString("tormeren_data_start_app", startData).commit();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.processName = app.getPackageName() + ":remote";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        app.onCreate();
    }

    /**
     * Idles and sleeps 50 ms per round for up to 100 rounds, returning the matching calls from the
     * first round that has any, or an empty list after about 5 s.
     */
    private List<VendorServer.Call> waitForCalls(String path) throws InterruptedException {
        List<VendorServer.Call> found = new ArrayList<VendorServer.Call>();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (VendorServer.Call c : VendorServer.calls()) {
                if (c.path.equals(path)) found.add(c);
            }
        }
        return found;
    }

    @Test
    public void appStartSetsUpQueueImagesServiceReceiversAndUser() {
        // user_info is JSON whose result field is itself a JSON string, so uid and username sit
        // two levels of parsing deep.
        app.getSharedPreferences("sp_name_main", Context.MODE_PRIVATE).edit().putString("user_info",
                "{\"result\":\"{\\\"uid\\\":\\\"42\\\",\\\"username\\\":\\\"ann\\\"}\"}").commit();
        app.onCreate();

        // The queue the application hands out is the same object AppConfig holds.
        assertSame(FZApplication.getRequestQueue(), AppConfig.requestQueue);
        assertNotNull(AppConfig.requestQueue);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("0", AppConfig.reportMode);
        // The first service the app starts is the key-mapping service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.android.motionelf.FloatingWindow", service.getComponent().getClassName());
        assertTrue(hasReceiver("tormeren_gamepad_service_event"));
        assertTrue(hasReceiver("kill_com_game_motionelf"));
        // The app listens for its own kill action but not for the other variant's, which it only
        // sends.
        assertFalse(hasReceiver("kill_com_tormeren_qiji"));
        assertEquals("42", AppConfig.userInfo.getUid());
        assertEquals("ann", AppConfig.userInfo.getUsername());
    }

    @Test
    public void allBroadcastFillsSettingsAndCallsScreen() {
        Recorder screen = new Recorder();
        app.setListener(screen);
        Intent intent = new Intent("tormeren_gamepad_service_event");
        // The all action copies the name into AppSettings.deviceName and calls onEvent once.
        intent.putExtra("action", "all");
        intent.putExtra("name", "Pad X9");
        send(intent);

        assertEquals(1, screen.events);
        assertEquals("Pad X9", AppSettings.deviceName);

        // ble_row_data passes its bytes to onBleRowData without another onEvent, so events stays
        // at 1.
        Intent raw = new Intent("tormeren_gamepad_service_event");
        raw.putExtra("action", "ble_row_data");
        raw.putExtra("extra", new byte[] {1, 2, 3});
        send(raw);
        assertArrayEquals(new byte[] {1, 2, 3}, screen.bytes);
        assertEquals(1, screen.events);
    }

    @Test
    public void resumingBroadcastsOtherVariantKillAndOwnKillFinishesScreens() {
        // Resuming any activity sends the other variant's kill broadcast and adds the activity to
        // app.activities.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("kill_com_tormeren_qiji".equals(i.getAction())) sent = true;
        }
        assertTrue(sent);
        assertTrue(app.activities.contains(screen));

        SecurityManager old = System.getSecurityManager();
        // The kill receiver exits the process; this manager turns the exit into a
        // SecurityException so the test JVM lives on, and finally puts the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            send(new Intent("kill_com_game_motionelf"));
            fail("the receiver exits the process");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // Before exiting, the receiver finished the open screen and killed the process.
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void remoteProcessPostsSavedStartData() throws Exception {
        VendorServer.start();
        VendorServer.clearCalls();
        runAsRemoteProcess("{\"deviceID\":\"D1\",\"deviceName\":\"Pad\",\"connectType\":\"ble\",\"driverVersion\":\"2\","
                + "\"firmwareVersion\":\"1.0\",\"appPkgName\":\"com.game.x\",\"appVersion\":\"7\",\"sysVersion\":\"14\","
                + "\"manufacture\":\"M\",\"model\":\"X\"}");
        List<VendorServer.Call> calls = waitForCalls("/api/appstore/start");
        // One POST carries the saved fields plus method=local.
        assertEquals(1, calls.size());
        assertEquals("POST", calls.get(0).method);
        assertEquals("D1", calls.get(0).params.get("deviceID"));
        assertEquals("com.game.x", calls.get(0).params.get("appPkgName"));
        assertEquals("local", calls.get(0).params.get("method"));
    }

    @Test
    public void startDataThatIsNotJsonIsNotPosted() {
        runAsRemoteProcess("deviceID=D1");
        final List<String> queued = new ArrayList<String>();
        // The filter returns false, so cancelAll cancels nothing and only lists the URLs in the
        // queue; non-JSON start data must leave the start URL out of it.
        FZApplication.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                queued.add(request.getUrl());
                return false;
            }
        });
        assertFalse(queued.contains("http://data.gamepad-vendor.example/api/appstore/start"));
    }

    @Test
    public void launchingAGameAnnouncesItAndStartsItsLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.game.x");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.game.x";
        info.activityInfo.name = "com.game.x.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, info);

        // launchApp broadcasts start_game_event to the service with the package, starts the
        // resolved launcher activity and sets configChanged.
        AppUtils.launchApp(app, "com.game.x");

        Intent event = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("tormeren_floating_service_event", event.getAction());
        assertEquals("start_game_event", event.getStringExtra("action"));
        assertEquals("com.game.x", event.getStringExtra("pkg_name_extra"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.game.x", "com.game.x.Main"), started.getComponent());
        assertTrue(AppConfig.configChanged);
    }
}
