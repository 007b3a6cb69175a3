package com.tormeren.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.motionelf.KeymappingUtils;
import com.android.motionelf.ServiceState;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;
import com.game.motionelf.activity.ActivityMotionelf;
import com.game.motionelf.activity.manager.ActivityMiSecuritySetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.device.BlePad;

@RunWith(RobolectricTestRunner.class)
public class MappingSelfTestTest {
    private final ConnectRig rig = new ConnectRig();
    /**
     * Kept so the after-hook can destroy the overlay activity before the rig stops.
     */
    private ActivityController<ActivityMotionelf> mapping;
    /**
     * Kept alongside its activity because leavingEndsTheTest pauses the screen through it.
     */
    private ActivityController<Activity_Gamepad_Test_KeyMapping> controller;
    private Activity_Gamepad_Test_KeyMapping test;

    /**
     * Lists every broadcast ever sent with the floating service's action as "action" or
     * "action=bool", e.g. "km_enable_key_event=true"; the list is cumulative, so containsAll
     * checks inclusion, not order or the latest state.
     */
    private static List<String> serviceActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("tormeren_floating_service_event".equals(i.getAction())) {
                actions.add(i.getStringExtra("action") + (i.hasExtra("extra") ? "=" + i.getBooleanExtra("extra", false) : ""));
            }
        }
        return actions;
    }

    /** The user answers the dialog the test opened with the given button. */
    private void answer(ShadowActivity.IntentForResult dialog, int button) {
        // Builds the dialog from the exact intent the test started and checks the button is
        // visible before clicking it. It then hands the dialog's result code and intent back to
        // the test activity as its result.
        Activity_Dialog_Horizontal shown = Robolectric.buildActivity(Activity_Dialog_Horizontal.class, dialog.intent).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(button).getVisibility());
        shown.findViewById(button).performClick();
        shadowOf(test).receiveResult(dialog.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /** Waits for the service's link to the touch driver and the profile it loads on its own thread. */
    private void awaitReadyToMap() throws InterruptedException {
        // idle() keeps the clock still, so the test's 10 s key timeout does not run
        for (int i = 0; i < 300 && !ServiceState.readyToMap(rig.service.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if the driver link or profile is still missing after at most 300 rounds of 10 ms,
        // about 3 s of wall time.
        assertTrue(ServiceState.readyToMap(rig.service.get()));
    }

    @Before
    public void startTest() throws Exception {
        // The pad is installed but not connected yet, so the overlay activity can be captured
        // first.
        rig.start(BlePad.install());
        // the overlay opens key mapping once the driver is up
        mapping = Robolectric.buildActivity(ActivityMotionelf.class, ConnectRig.awaitStarted(ActivityMotionelf.class)).setup();
        // Connecting only after the overlay exists keeps the order the mapping start-up expects.
        rig.connect();
        Intent opened = ConnectRig.openFromHome(R.id.mapping_go, Activity_Gamepad_Test_KeyMapping.class);
        controller = Robolectric.buildActivity(Activity_Gamepad_Test_KeyMapping.class, opened).setup();
        test = controller.get();
        // 600 ms of virtual time lets the test's start-up broadcasts go out before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(serviceActions().containsAll(Arrays.asList("km_enable_key_event=true", "start_test_keymapping", "km_enable_ble_frame=true")));
        // While running, the test puts its own marker in KeymappingUtils.gamePackage;
        // leavingEndsTheTest checks it is removed.
        assertEquals("test_keymapping", KeymappingUtils.gamePackage);
    }

    @After
    public void tearDown() {
        // The overlay is destroyed before the rig stops, so its teardown still finds the service.
        mapping.destroy();
        rig.stop();
    }

    @Test
    public void pressingAOnThePadPassesTheKeyStep() throws Exception {
        awaitReadyToMap();
        // Touches are counted before the press so only the new ones are examined.
        int touches = rig.driver.touches().size();
        rig.pad.press(4);
        // A checkStep of 4 means the key step has passed.
        ConnectRig.idleUntil(() -> test.checkStep == 4);
        assertEquals(test.getString(R.string.str_receive_key, KeyCodeUtil.getKeyName(4)), ((TextView) test.findViewById(R.id.key_value)).getText().toString());
        assertEquals("开始检测三指上滑截屏", ((TextView) test.findViewById(R.id.tv_warning)).getText().toString());
        // the touch driver stand-in reads the injected touch on its own thread
        for (int i = 0; i < 300 && rig.driver.touches().size() <= touches; i++) {
            Thread.sleep(10);
        }
        assertTrue(rig.driver.touches().size() > touches); // the mapped touch was injected
        // the self-test marks the touch where it went
        float x = rig.driver.touches().get(touches).x;
        // The marker's X is the touch's X minus 20 dp in pixels (densityDpi / 160 × 20); at
        // densityDpi 320 a touch at 500.7 gives (int) 500 − 40 = 460.
        assertEquals((int) x - ScreenScale.densityDpi / 160f * 20, test.findViewById(R.id.iv_touch_point1).getX(), 0.01);
    }

    @Test
    public void aFingerOnTheScreenBeforeTheKeyRestartsTheStepAndTheNextPressPassesIt() throws Exception {
        awaitReadyToMap();
        long now = SystemClock.uptimeMillis();
        // A real finger down and up reaches the screen before the key is pressed; after the press,
        // touched turning true is awaited.
        test.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 900, 0));
        test.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 900, 0));
        rig.pad.press(4);
        ConnectRig.idleUntil(() -> test.touched);
        rig.pad.release(4);
        // Advancing 1100 ms of virtual time lets the pending step check run and see the extra
        // touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, test.checkStep); // a real touch came with the mapped one: the key step starts again
        rig.pad.press(4);
        ConnectRig.idleUntil(() -> test.checkStep == 4);
    }

    @Test
    public void noKeyWithinTenSecondsOpensRemedyThatLeadsToBluetoothSettings() {
        // Ten seconds of virtual time use up the key timeout with no press, which opens the remedy
        // dialog with request code 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ShadowActivity.IntentForResult dialog = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(Activity_Dialog_Horizontal.class.getName(), dialog.intent.getComponent().getClassName());
        assertEquals(0, dialog.requestCode);
        answer(dialog, R.id.btn_cancel); // "I pressed it"
        // Answering the first dialog leads to a second one, request code 5, the pairing help.
        ShadowActivity.IntentForResult pairing = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(5, pairing.requestCode);
        answer(pairing, R.id.btn_confirm); // its one button
        // Its confirm starts the system Bluetooth settings.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(test).getNextStartedActivity().getAction());
    }

    @Test
    public void aKeyWhoseTouchNeverArrivesOpensTheSecurityRemedy() throws Exception {
        // The manufacturer is set first, so the security remedy for that manufacturer is the one
        // chosen.
        ShadowBuild.setManufacturer("Xiaomi");
        awaitReadyToMap();
        rig.driver.kill(); // the touch driver is gone
        // Waits until the service records the driver as gone.
        ConnectRig.idleUntil(() -> AppSettings.driverState == -1);
        Thread.sleep(5000); // the test waits 5 s of wall time for the touch before it gives up
        rig.pad.press(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowActivity.IntentForResult remedy = shadowOf(test).getNextStartedActivityForResult();
        // Other dialogs may be queued first; the loop drains them until request code 101, the
        // security remedy.
        while (remedy.requestCode != 101) {
            remedy = shadowOf(test).getNextStartedActivityForResult();
        }
        ActivityMiSecuritySetting tip = Robolectric.buildActivity(ActivityMiSecuritySetting.class, remedy.intent).setup().get();
        tip.findViewById(R.id.btn_confirm).performClick();
        // Confirm leaves for the phone's security center package and finishes the tip.
        assertEquals("com.miui.securitycenter", shadowOf(tip).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(tip.isFinishing());
    }

    @Test
    public void leavingEndsTheTest() throws Exception {
        // Collects every keymapping_test_event broadcast, so a key press after leaving can be
        // shown to reach nothing.
        final List<Intent> keyEvents = new ArrayList<Intent>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                keyEvents.add(intent);
            }
        }, new IntentFilter("keymapping_test_event"));
        test.findViewById(R.id.layout_back).performClick();
        // Back and then pause, followed by 600 ms of virtual time, give the test's shutdown
        // broadcasts time to go out.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(test.isFinishing());
        assertTrue(serviceActions().containsAll(Arrays.asList("km_enable_key_event=false", "end_test_keymapping", "km_enable_ble_frame=false")));
        // The test marker is no longer the game package once the test ends.
        assertNotEquals("test_keymapping", KeymappingUtils.gamePackage);
        rig.pad.press(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms after a press no key event was delivered, so keys are no longer forwarded to the
        // test.
        assertTrue(keyEvents.isEmpty());
    }
}
