package com.tormeren.android.activity;

import android.widget.Button;

import com.game.motionelf.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Key test of a keyboard and mouse on the adapter: the adapter's reports light W, A, S, D and the
 * mouse buttons.
 */
public class Activity_Gamepad_Test_Key_Keyboard extends Activity_Gamepad_Test_Key {

    // keyboard usage code in byte 5 -> button
    private Map<Integer, Button> mKeyMap = new HashMap<Integer, Button>();
    // mouse button bit in byte 9 (which rests at 128) -> button
    private Map<Integer, Button> mMouseMap = new HashMap<Integer, Button>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gamepad_test_key_keyboard;
    }

    @Override
    void onDataReceived(byte[] data) {
        if (data != null && data.length == 14) {
            // Only one key code is read per report, so at most one of W, A, S and D lights at a
            // time, and a code of 0 lights none. The map keys are HID keyboard usage codes: 4 is
            // A, 7 is D, 22 is S and 26 is W.
            int key = data[5] & 0xFF;
            // The & 0x7F drops bit 7, which is set at rest. A resting value of 128 therefore reads
            // as 0 and lights no mouse button.
            int mouse = data[9] & 0x7F;
            for (Map.Entry<Integer, Button> entry : mKeyMap.entrySet()) {
                showPressed(entry.getValue(), entry.getKey() == key);
            }
            for (Map.Entry<Integer, Button> entry : mMouseMap.entrySet()) {
                showPressed(entry.getValue(), (mouse & entry.getKey()) != 0);
            }
        }
    }

    @Override
    void initKeys() {
        mKeyMap.put(26, (Button) findViewById(R.id.button_km_w));
        mKeyMap.put(4, (Button) findViewById(R.id.button_km_a));
        mKeyMap.put(22, (Button) findViewById(R.id.button_km_s));
        mKeyMap.put(7, (Button) findViewById(R.id.button_km_d));
        mMouseMap.put(1, (Button) findViewById(R.id.button_km_mouse_left));
        mMouseMap.put(2, (Button) findViewById(R.id.button_km_mouse_right));
        mMouseMap.put(4, (Button) findViewById(R.id.button_km_mouse_middle));
        mMouseMap.put(8, (Button) findViewById(R.id.button_km_mouse_bottom));
    }
}
