/*
 * Opens each key-test screen from the home card through ConnectRig with a stub BLE pad connected,
 * presses keys on the pad and checks which drawable each on-screen key was created from, blue for
 * pressed and white for idle. Every test starts the rig with a pad and connects it, and the
 * after-hook stops it. Reports are sent either as single key presses and stick values through the
 * pad helpers, or as raw 14-byte frames built by frame() for the keyboard/mouse adapter mode.
 * Waits poll a condition through ConnectRig.idleUntil because the pad's reports reach the screen
 * asynchronously.
 */
package com.tormeren.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.game.motionelf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.device.BlePad;

@RunWith(RobolectricTestRunner.class)
public class KeyTestScreensTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own rig.
     */
    private final ConnectRig rig = new ConnectRig();

    /**
     * Reads the resource id the view's background was created from, which is how the asserts tell
     * pressed keys from idle ones.
     */
    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Builds a 14-byte report: bytes 0 to 3 are 127, bytes 4, 5 and 9 are taken from the arguments
     * and the rest stay 0. For example, frame(0, 26, 129) sets f[5] to 26 and f[9] to (byte) 129,
     * which is -127 as a signed byte.
     */
    private static byte[] frame(int b4, int b5, int b9) {
        byte[] f = new byte[14];
        f[0] = f[1] = f[2] = f[3] = (byte) 127;
        f[4] = (byte) b4;
        f[5] = (byte) b5;
        f[9] = (byte) b9;
        return f;
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void v1ShowsPadInfoAndLightsTheKeysPressedOnThePad() throws Exception {
        // Name, MAC and firmware given here are read back on the screen's info rows.
        rig.start(BlePad.install("FeiZhi V1", "C0:11:22:33:44:55", "1.2.3")).connect();
        Intent opened = ConnectRig.openFromHome(R.id.gamepad_go, Activity_Gamepad_Test_V1.class);
        Activity_Gamepad_Test_V1 v1 = Robolectric.buildActivity(Activity_Gamepad_Test_V1.class, opened).setup().get();
        assertEquals(rig.pad.name, ((TextView) v1.findViewById(R.id.value_gamepad_name)).getText().toString());
        assertEquals("C0:11:22:33:44:55", ((TextView) v1.findViewById(R.id.value_gamepad_mac)).getText().toString());
        assertEquals("大厅连接", ((TextView) v1.findViewById(R.id.value_connect_type)).getText().toString());
        // The version row is matched only by its end, so any prefix before the firmware string is
        // allowed.
        assertTrue(((TextView) v1.findViewById(R.id.value_gamepad_version)).getText().toString().endsWith(rig.pad.firmware));

        // Key indices 4, 10, 12 and 14 light A, LB, LT and L3 in the asserts below; B is never
        // pressed and stays white.
        rig.pad.press(4);
        rig.pad.press(10);
        rig.pad.press(12);
        rig.pad.press(14);
        rig.pad.stick(0xff, 0x80, 0x80, 0x80);
        // The left-stick dot turning red is the condition polled; the key asserts that follow
        // expect the earlier presses to be drawn by then.
        ConnectRig.idleUntil(() -> background(v1, R.id.button_lj) == R.drawable.bg_point_red);
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(v1, R.id.button_a));
        assertEquals(R.drawable.gamepad_test_keymapping_key_white, background(v1, R.id.button_b));
        assertEquals(R.drawable.gamepad_test_keymapping_lb_blue, background(v1, R.id.button_lb));
        assertEquals(R.drawable.gamepad_test_keymapping_lt_blue, background(v1, R.id.button_lt));
        assertEquals(R.drawable.gamepad_test_keymapping_l3_blue, background(v1, R.id.button_thumbl));
        rig.pad.dropLink(); // the service's state broadcast ("all") that follows carries no report
        // Waits until the state broadcast has cleared connectState, so back is tapped on a screen
        // that has seen the pad go.
        ConnectRig.idleUntil(() -> com.tormeren.config2.AppSettings.connectState == 0);
        v1.findViewById(R.id.back).performClick();
        assertTrue(v1.isFinishing());
    }

    @Test
    public void v1BackTappedTwiceClosesTheScreenOnce() throws Exception {
        rig.start(BlePad.install("FeiZhi V1", "C0:11:22:33:44:55", "1.2.3")).connect();
        Intent opened = ConnectRig.openFromHome(R.id.gamepad_go, Activity_Gamepad_Test_V1.class);
        ActivityController<Activity_Gamepad_Test_V1> screen = Robolectric.buildActivity(Activity_Gamepad_Test_V1.class, opened).setup();
        // Back is tapped twice in a row; the screen must end up finishing without the second tap
        // causing trouble.
        screen.get().findViewById(R.id.back).performClick();
        screen.get().findViewById(R.id.back).performClick();
        assertTrue(screen.get().isFinishing());
        // Runs the rest of the lifecycle so the screen's teardown also happens after the double
        // tap.
        screen.pause().stop().destroy();
    }

    @Test
    public void gamepadKeyTestLightsTheKeysPressedOnThePad() throws Exception {
        rig.start(BlePad.install()).connect();
        Intent opened = ConnectRig.openFromHome(R.id.gamepad_go, Activity_Gamepad_Test_Key.class);
        Activity_Gamepad_Test_Key test = Robolectric.buildActivity(Activity_Gamepad_Test_Key.class, opened).setup().get();
        for (int key : new int[]{0, 7, 11, 15}) { // up, X, RB, R3
            rig.pad.press(key);
        }
        // Waits for R3, the last key pressed, before checking all four.
        ConnectRig.idleUntil(() -> background(test, R.id.button_thumbr) == R.drawable.gamepad_test_keymapping_key_blue);
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_up));
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_x));
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_rb));
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_thumbr));
        assertEquals(R.drawable.gamepad_test_keymapping_key_white, background(test, R.id.button_a));
        // The right-stick dot stays green because the right stick was never moved.
        assertEquals(R.drawable.bg_point_green, background(test, R.id.button_rj));
    }

    @Test
    public void keyboardKeyTestLightsTheKeysAndMouseButtonsOfTheAdapter() throws Exception {
        rig.start(BlePad.install("FeiZhi Wee 2", "C0:11:22:33:44:55", "1.2.3")).connect();
        rig.pad.send(frame(0, 0, 128)); // the adapter reports in keyboard/mouse mode
        // The home card must see peripheral type 1 before it is tapped, since gamepad_go then
        // opens the keyboard test screen instead.
        ConnectRig.idleUntil(() -> com.tormeren.config2.AppSettings.peripheralType == 1);
        Intent opened = ConnectRig.openFromHome(R.id.gamepad_go, Activity_Gamepad_Test_Key_Keyboard.class);
        Activity_Gamepad_Test_Key_Keyboard test = Robolectric.buildActivity(Activity_Gamepad_Test_Key_Keyboard.class, opened).setup().get();
        rig.pad.send(frame(0, 26, 128 | 1)); // W and the left mouse button
        ConnectRig.idleUntil(() -> background(test, R.id.button_km_w) == R.drawable.gamepad_test_keymapping_key_blue);
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_km_w));
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_km_mouse_left));
        // A and the right mouse button stay white, so only the reported key and button light up.
        assertEquals(R.drawable.gamepad_test_keymapping_key_white, background(test, R.id.button_km_a));
        assertEquals(R.drawable.gamepad_test_keymapping_key_white, background(test, R.id.button_km_mouse_right));
    }
}
