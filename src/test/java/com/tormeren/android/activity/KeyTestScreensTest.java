package com.tormeren.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.game.motionelf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyTestScreensTest {

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sendFrame(byte[] frame) {
        send(new Intent("tormeren_gamepad_service_event").putExtra("action", "ble_row_data").putExtra("extra", frame));
    }

    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static byte[] frame(int b4, int b5, int b9) {
        byte[] f = new byte[14];
        f[0] = f[1] = f[2] = f[3] = (byte) 127;
        f[4] = (byte) b4;
        f[5] = (byte) b5;
        f[9] = (byte) b9;
        return f;
    }

    @Test
    public void v1ShowsPadInfoAndLightsPressedKeys() {
        send(new Intent("tormeren_gamepad_service_event").putExtra("action", "all").putExtra("name", "pad-v1")
                .putExtra("mac", "AA:BB:CC:DD:EE:FF").putExtra("gver", "1.2").putExtra("bond", false).putExtra("connect", true));
        Activity_Gamepad_Test_V1 v1 = Robolectric.buildActivity(Activity_Gamepad_Test_V1.class).setup().get();
        assertEquals("pad-v1", ((TextView) v1.findViewById(R.id.value_gamepad_name)).getText().toString());
        assertEquals("AA:BB:CC:DD:EE:FF", ((TextView) v1.findViewById(R.id.value_gamepad_mac)).getText().toString());
        assertEquals("大厅连接", ((TextView) v1.findViewById(R.id.value_connect_type)).getText().toString());

        send(new Intent("tormeren_gamepad_service_event").putExtra("action", "all")); // no report in it
        byte[] f = frame(0x10, 0x04 | 0x10 | 0x40, 0);
        f[0] = (byte) 255;
        sendFrame(f);
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(v1, R.id.button_a));
        assertEquals(R.drawable.gamepad_test_keymapping_key_white, background(v1, R.id.button_b));
        assertEquals(R.drawable.gamepad_test_keymapping_lb_blue, background(v1, R.id.button_lb));
        assertEquals(R.drawable.gamepad_test_keymapping_lt_blue, background(v1, R.id.button_lt));
        assertEquals(R.drawable.gamepad_test_keymapping_l3_blue, background(v1, R.id.button_thumbl));
        assertEquals(R.drawable.bg_point_red, background(v1, R.id.button_lj));
        v1.findViewById(R.id.back).performClick();
        assertTrue(v1.isFinishing());
    }

    @Test
    public void gamepadKeyTestLightsPressedKeys() {
        Activity_Gamepad_Test_Key test = Robolectric.buildActivity(Activity_Gamepad_Test_Key.class).setup().get();
        sendFrame(frame(0x01 | 0x80, 0x08 | 0x80, 0)); // up, X, RB, R3
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_up));
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_x));
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_rb));
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_thumbr));
        assertEquals(R.drawable.gamepad_test_keymapping_key_white, background(test, R.id.button_a));
        assertEquals(R.drawable.bg_point_green, background(test, R.id.button_rj));
    }

    @Test
    public void keyboardKeyTestLightsKeysAndMouseButtons() {
        Activity_Gamepad_Test_Key_Keyboard test = Robolectric.buildActivity(Activity_Gamepad_Test_Key_Keyboard.class).setup().get();
        sendFrame(frame(0, 26, 128 | 1)); // W and the left mouse button
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_km_w));
        assertEquals(R.drawable.gamepad_test_keymapping_key_blue, background(test, R.id.button_km_mouse_left));
        assertEquals(R.drawable.gamepad_test_keymapping_key_white, background(test, R.id.button_km_a));
        assertEquals(R.drawable.gamepad_test_keymapping_key_white, background(test, R.id.button_km_mouse_right));
    }
}
