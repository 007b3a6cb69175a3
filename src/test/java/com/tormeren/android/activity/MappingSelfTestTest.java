package com.tormeren.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.game.motionelf.R;
import com.game.motionelf.activity.ActivityMotionelf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MappingSelfTestTest {
    private ActivityController<Activity_Gamepad_Test_KeyMapping> controller;
    private Activity_Gamepad_Test_KeyMapping test;

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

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
    public void startTest() {
        send(new Intent("tormeren_gamepad_service_event").putExtra("action", "all").putExtra("connect", true).putExtra("driver", 1));
        Robolectric.buildActivity(ActivityMotionelf.class).setup();
        controller = Robolectric.buildActivity(Activity_Gamepad_Test_KeyMapping.class).setup();
        test = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(serviceActions().containsAll(java.util.Arrays.asList("km_enable_key_event=true", "start_test_keymapping", "km_enable_ble_frame=true")));
    }

    @Test
    public void pressingAWithItsTouchPassesTheKeyStep() {
        send(new Intent("keymapping_test_event").putExtra("key", 4).putExtra("ts_time", 1000L).putExtra("x", 300).putExtra("y", 200));
        assertEquals(test.getString(R.string.str_receive_key, com.tormeren.config.KeyCodeUtil.getKeyName(4)),
                ((TextView) test.findViewById(R.id.key_value)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(4, test.checkStep);
        assertEquals("开始检测三指上滑截屏", ((TextView) test.findViewById(R.id.tv_warning)).getText().toString());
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
    public void leavingEndsTheTest() {
        test.findViewById(R.id.layout_back).performClick();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(test.isFinishing());
        List<String> actions = serviceActions();
        assertTrue(actions.containsAll(java.util.Arrays.asList("km_enable_key_event=false", "end_test_keymapping", "km_enable_ble_frame=false")));
    }
}
