package com.tormeren.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.game.motionelf.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Key test of a keyboard and mouse on the adapter: the adapter's reports light W, A, S, D and the
 * mouse buttons.
 */
public class Activity_Gamepad_Test_Key_Keyboard extends Activity implements View.OnClickListener {

    private TextView mGamepadNameValueTxt;
    private TextView mGamepadMacValueTxt;
    private TextView mConnectTypeText;
    private TextView mFirmwareVersionText;

    // keyboard usage code in byte 5 -> button
    private Map<Integer, Button> mKeyMap = new HashMap<Integer, Button>();
    // mouse button bit in byte 9 (which rests at 128) -> button
    private Map<Integer, Button> mMouseMap = new HashMap<Integer, Button>();

    final void onDataReceived(byte[] data) {
        if (data != null && data.length == 14) {
            int key = data[5] & 0xFF;
            int mouse = data[9] & 0x7F;
            for (Map.Entry<Integer, Button> entry : mKeyMap.entrySet()) {
                showPressed(entry.getValue(), entry.getKey() == key);
            }
            for (Map.Entry<Integer, Button> entry : mMouseMap.entrySet()) {
                showPressed(entry.getValue(), (mouse & entry.getKey()) != 0);
            }
        }
    }

    private void showPressed(Button button, boolean pressed) {
        button.setBackgroundResource(pressed ? R.drawable.gamepad_test_keymapping_key_blue
                : R.drawable.gamepad_test_keymapping_key_white);
        button.setTextColor(getResources().getColor(pressed ? R.color.lib_color_11 : R.color.lib_color_7));
    }

    private void showGamepadInfo() {
        mGamepadNameValueTxt.setText(AppSettings.deviceName);
        mGamepadMacValueTxt.setText(AppSettings.macAddress);
        mConnectTypeText.setText(AppSettings.bondState ? "系统连接" : "大厅连接");
        mFirmwareVersionText.setText("固件版本：" + AppSettings.firmwareVersion);
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        mGamepadNameValueTxt = (TextView) findViewById(R.id.value_gamepad_name);
        mGamepadMacValueTxt = (TextView) findViewById(R.id.value_gamepad_mac);
        mConnectTypeText = (TextView) findViewById(R.id.value_connect_type);
        mFirmwareVersionText = (TextView) findViewById(R.id.value_gamepad_version);
        mKeyMap.put(26, (Button) findViewById(R.id.button_km_w));
        mKeyMap.put(4, (Button) findViewById(R.id.button_km_a));
        mKeyMap.put(22, (Button) findViewById(R.id.button_km_s));
        mKeyMap.put(7, (Button) findViewById(R.id.button_km_d));
        mMouseMap.put(1, (Button) findViewById(R.id.button_km_mouse_left));
        mMouseMap.put(2, (Button) findViewById(R.id.button_km_mouse_right));
        mMouseMap.put(4, (Button) findViewById(R.id.button_km_mouse_middle));
        mMouseMap.put(8, (Button) findViewById(R.id.button_km_mouse_bottom));
    }

    // in UART mode (started in onResume) the service relays each raw report as ble_row_data
    private BroadcastReceiver gamepadEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ble_row_data".equals(intent.getStringExtra("action"))) {
                onDataReceived(intent.getByteArrayExtra("extra"));
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppHelper.sendUartModeEnd();
        if (gamepadEventReceiver != null) {
            unregisterReceiver(gamepadEventReceiver);
            gamepadEventReceiver = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gamepad_test_key_keyboard);
        initViews();
        showGamepadInfo();
        registerReceiver(gamepadEventReceiver, new IntentFilter("tormeren_gamepad_service_event"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.sendUartModeStart();
    }
}
