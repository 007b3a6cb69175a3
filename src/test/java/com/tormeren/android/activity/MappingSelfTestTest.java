package com.tormeren.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.android.motionelf.KeymappingUtils;
import com.android.motionelf.ServiceState;
import com.tormeren.config.KeyCodeUtil;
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
    private ActivityController<Activity_Gamepad_Test_KeyMapping> controller;
    private Activity_Gamepad_Test_KeyMapping test;

    private static List<String> serviceActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("tormeren_floating_service_event".equals(i.getAction())) {
                actions.add(i.getStringExtra("action") + (i.hasExtra("extra") ? "=" + i.getBooleanExtra("extra", false) : ""));
            }
        }
        return actions;
    }

    @Before
    public void startTest() throws Exception {
        rig.start(BlePad.install()).connect();
        Robolectric.buildActivity(ActivityMotionelf.class).setup();
        Intent opened = ConnectRig.openFromHome(R.id.mapping_go, Activity_Gamepad_Test_KeyMapping.class);
        controller = Robolectric.buildActivity(Activity_Gamepad_Test_KeyMapping.class, opened).setup();
        test = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(serviceActions().containsAll(Arrays.asList("km_enable_key_event=true", "start_test_keymapping", "km_enable_ble_frame=true")));
        assertEquals("test_keymapping", KeymappingUtils.gamePackage);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void pressingAOnThePadPassesTheKeyStep() throws Exception {
        // the service loads the test's profile on a thread of its own; a key pressed before it is
        // applied injects no touch (idle() keeps the clock still, so the 10 s key timeout does not run)
        for (int i = 0; i < 300 && !ServiceState.readyToMap(rig.service.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ServiceState.readyToMap(rig.service.get()));
        int touches = rig.driver.touches().size();
        rig.pad.press(4);
        ConnectRig.idleUntil(() -> test.checkStep == 4);
        assertEquals(test.getString(R.string.str_receive_key, KeyCodeUtil.getKeyName(4)), ((TextView) test.findViewById(R.id.key_value)).getText().toString());
        assertEquals("开始检测三指上滑截屏", ((TextView) test.findViewById(R.id.tv_warning)).getText().toString());
        // the touch driver stand-in reads the injected touch on its own thread
        for (int i = 0; i < 300 && rig.driver.touches().size() <= touches; i++) {
            Thread.sleep(10);
        }
        assertTrue(rig.driver.touches().size() > touches); // the mapped touch was injected
    }

    @Test
    public void noKeyWithinTenSecondsOpensRemedyThatLeadsToBluetoothSettings() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ShadowActivity.IntentForResult dialog = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(Activity_Dialog_Horizontal.class.getName(), dialog.intent.getComponent().getClassName());
        assertEquals(0, dialog.requestCode);
        shadowOf(test).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtra("result", 0)); // "I pressed it"
        ShadowActivity.IntentForResult pairing = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(5, pairing.requestCode);
        shadowOf(test).receiveResult(pairing.intent, Activity.RESULT_OK, new Intent().putExtra("result", 1));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(test).getNextStartedActivity().getAction());
    }

    @Test
    public void aKeyWhoseTouchNeverArrivesOpensTheSecurityRemedy() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        Thread.sleep(5000); // the test waits 5 s of wall time for the touch before it gives up
        // a press whose touch did not reach the screen: the event comes without a touch time
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("keymapping_test_event").putExtra("key", 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowActivity.IntentForResult remedy = shadowOf(test).getNextStartedActivityForResult();
        while (remedy.requestCode != 101) {
            remedy = shadowOf(test).getNextStartedActivityForResult();
        }
        ActivityMiSecuritySetting tip = Robolectric.buildActivity(ActivityMiSecuritySetting.class, remedy.intent).setup().get();
        tip.findViewById(R.id.btn_confirm).performClick();
        assertEquals("com.miui.securitycenter", shadowOf(tip).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(tip.isFinishing());
    }

    @Test
    public void leavingEndsTheTest() throws Exception {
        final List<Intent> keyEvents = new ArrayList<Intent>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                keyEvents.add(intent);
            }
        }, new IntentFilter("keymapping_test_event"));
        test.findViewById(R.id.layout_back).performClick();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(test.isFinishing());
        assertTrue(serviceActions().containsAll(Arrays.asList("km_enable_key_event=false", "end_test_keymapping", "km_enable_ble_frame=false")));
        assertNotEquals("test_keymapping", KeymappingUtils.gamePackage);
        rig.pad.press(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(keyEvents.isEmpty());
    }
}
