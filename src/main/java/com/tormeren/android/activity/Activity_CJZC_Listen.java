package com.tormeren.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.game.motionelf.R;
import com.game.motionelf.model.ActionItem;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;

/**
 * Waits for a key on the pad for the action in extra "data" and returns the action with that key
 * (RESULT_OK, extra "data"); leaving without a key returns nothing. Actions of types 1 and 6 take
 * two keys and sliders: they go on to Activity_CJZC_Listen_Special, which answers the caller.
 * The pad's reports come from the key-mapping service as "km_ble_frame" while this screen has
 * asked for them with "km_enable_ble_frame".
 */
public class Activity_CJZC_Listen extends Activity implements View.OnClickListener {

    private ActionItem item;

    private BroadcastReceiver frameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions share this broadcast, and only "km_ble_frame" carries a pad report in
            // "extra".
            if ("km_ble_frame".equals(intent.getStringExtra("action"))) {
                int key = pressedKey(intent.getByteArrayExtra("extra"));
                if (key != -1) {
                    Intent result = new Intent();
                    result.putExtra("data", new ActionItem(item.getName(), item.getType(), key));
                    Activity_CJZC_Listen.this.setResult(RESULT_OK, result);
                    Activity_CJZC_Listen.this.finish();
                }
            }
        }
    };

    /**
     * The first key pressed in a 14-byte report, or -1. Gamepad: byte 4 bit n = key n, byte 5 bit
     * n = key 8+n, byte 8 bits 0x10/0x08/0x01 = keys 18/19/20, byte 9 bit n = key 37+n (to 42).
     * Keyboard/mouse (peripheral type 1): byte 5 is the key code.
     */
    static int pressedKey(byte[] data) {
        // A missing or short report never yields a key, so the screen keeps waiting.
        if (data == null || data.length < 14) {
            return -1;
        }
        // On keyboard/mouse, byte 5 is read unsigned: 0xE0 gives 224, and 0 means nothing is
        // pressed.
        if (AppSettings.peripheralType == 1) {
            return data[5] != 0 ? data[5] & 0xFF : -1;
        }
        // The lowest set bit wins, so with several keys held the smallest number is returned.
        // Example: byte 4 = 0x00 and byte 5 = 0x04 give keys 0x0400, which is key 10.
        int keys = (data[4] & 0xFF) | (data[5] & 0xFF) << 8;
        for (int i = 0; i < 16; i++) {
            if ((keys & (1 << i)) != 0) {
                return i;
            }
        }
        // The mask order fixes the numbering: 0x10 gives 18, 0x08 gives 19, 0x01 gives 20.
        int[] masks = {0x10, 0x08, 0x01};
        for (int i = 0; i < masks.length; i++) {
            if ((data[8] & masks[i]) != 0) {
                return 18 + i;
            }
        }
        for (int i = 0; i < 6; i++) {
            if ((data[9] & (1 << i)) != 0) {
                return 37 + i;
            }
        }
        return -1;
    }

    static void enableFrames(boolean enabled) {
        Intent intent = new Intent("tormeren_floating_service_event");
        intent.putExtra("action", "km_enable_ble_frame");
        intent.putExtra("extra", enabled);
        AppConfig.appContext.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (ActionItem) getIntent().getSerializableExtra("data");
        // FLAG_ACTIVITY_FORWARD_RESULT makes Activity_CJZC_Listen_Special answer this screen's
        // caller directly. frameReceiver is cleared first because it was never registered, so
        // finish() neither disables frames nor unregisters it.
        if (item.getType() == 1 || item.getType() == 6) {
            Intent special = new Intent(this, Activity_CJZC_Listen_Special.class);
            special.putExtra("data", item);
            special.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(special);
            frameReceiver = null;
            finish();
            return;
        }
        setContentView(R.layout.activity_cjzc_listen);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.name)).setText(item.getName());
        ((ImageView) findViewById(R.id.image_action)).setBackgroundResource(AppUtils.getActionIcon(item.getType()));
        ((ImageView) findViewById(R.id.image_key)).setImageResource(KeyCodeUtil.getIcon(item.getKeyCode()));
        ((TextView) findViewById(R.id.hint)).setText(KeyCodeUtil.getWaitClickText());
        // From Android 13 a runtime receiver must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(frameReceiver, new IntentFilter("tormeren_gamepad_service_event"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(frameReceiver, new IntentFilter("tormeren_gamepad_service_event"));
        }
        // Frames are switched on only after the receiver is registered, so no early report is
        // missed.
        enableFrames(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A null frameReceiver marks teardown as done, so finish() and onDestroy() unregister only
        // once; a second unregisterReceiver throws IllegalArgumentException.
        if (frameReceiver != null) {
            enableFrames(false);
            unregisterReceiver(frameReceiver);
            frameReceiver = null;
        }
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    @Override
    protected void onDestroy() {
        // A destroy without finish() unregisters the receiver, but it does not send the broadcast
        // that switches frames off.
        if (frameReceiver != null) {
            unregisterReceiver(frameReceiver);
            frameReceiver = null;
        }
        super.onDestroy();
    }
}
