/*
 * Shows a full gamepad's key test screen, and is the base that the keyboard-and-mouse test
 * extends. onCreate builds the views, shows the pad's stored details and registers a receiver for
 * the service's broadcasts. onResume asks for UART mode, in which each 14-byte raw report reaches
 * onDataReceived, which lights the pressed keys and moves the two stick dots. finish ends UART
 * mode and unregisters the receiver; onDestroy unregisters it only if finish has not already done
 * so.
 */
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
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Key test of a full gamepad: the pad's reports light the pressed keys and move both stick dots.
 */
public class Activity_Gamepad_Test_Key extends Activity implements View.OnClickListener {

    private TextView mGamepadNameValueTxt;
    private TextView mGamepadMacValueTxt;
    private TextView mConnectTypeText;
    private TextView mFirmwareVersionText;

    private Button mLeftJoystickDot;
    private Button mRightJoystickDot;
    // key code -> button; the key code is the bit index in bytes 4 (codes 0-7) and 5 (codes 8-15)
    private Map<Integer, Button> mButtonMap = new HashMap<Integer, Button>();

    public float joystickRadius = 65f;

    protected int getLayoutId() {
        return R.layout.activity_gamepad_test_key;
    }

    /**
     * Bytes 0 to 3 carry the stick axes, bytes 4 and 5 the keys; other lengths are ignored.
     */
    void onDataReceived(byte[] data) {
        // A report counts only at exactly 14 bytes. Bytes 4 and 5 form a 16-bit mask, low byte
        // first: data[4]=0x11 and data[5]=0x01 give 0x0111, so bits 0, 4 and 8 light up, A and Y.
        if (data != null && data.length == 14) {
            updateButtons(data[4] & 0xFF | (data[5] & 0xFF) << 8);
            updateJoystick(mLeftJoystickDot, data[0], data[1]);
            updateJoystick(mRightJoystickDot, data[2], data[3]);
        }
    }

    private void updateButtons(int keys) {
        // Every mapped button is redrawn on each report, so a released key goes back to white.
        // Mask bits with no entry (6 and 9) are ignored.
        for (Map.Entry<Integer, Button> entry : mButtonMap.entrySet()) {
            showPressed(entry.getValue(), (keys & (1 << entry.getKey())) != 0);
        }
    }

    /**
     * Package-visible and final so that subclasses drawing their own keys share the same pressed
     * and idle look.
     */
    final void showPressed(Button button, boolean pressed) {
        button.setBackgroundResource(pressed ? R.drawable.gamepad_test_keymapping_key_blue
                : R.drawable.gamepad_test_keymapping_key_white);
        button.setTextColor(getResources().getColor(pressed ? R.color.lib_color_11 : R.color.lib_color_7));
    }

    /**
     * The centre value of an axis is 126.5; the dot is green inside a tenth of the range around it.
     */
    private void updateJoystick(Button dot, int ax, int ay) {
        // Axis bytes are signed in Java, so the 0xFF mask maps them to 0..255 first; without it,
        // 200 would read as -56. Byte 128 gives (128-126.5)/126.5 ≈ 0.012, which is inside ±0.1
        // and shows green. Byte 0 gives -1 and byte 255 gives about 1.016.
        double maxRange = 126.5;
        float dx = (float) (((ax & 0xFF) - maxRange) / maxRange);
        float dy = (float) (((ay & 0xFF) - maxRange) / maxRange);
        if (-0.1 < dx && dx < 0.1 && -0.1 < dy && dy < 0.1) {
            dot.setBackgroundResource(R.drawable.bg_point_green);
        } else {
            dot.setBackgroundResource(R.drawable.bg_point_red);
        }
        // The dot is offset from a fixed base of 65 scaled units. With the default radius, dx=-1
        // puts it at 0 and dx≈1.016 at about 131, both times ScreenScale.screenScale.
        dot.setX(dx * joystickRadius * ScreenScale.screenScale + 65 * ScreenScale.screenScale);
        dot.setY(dy * joystickRadius * ScreenScale.screenScale + 65 * ScreenScale.screenScale);
    }

    /**
     * Reads the static AppSettings values once, when the activity is created; they are not
     * refreshed while the screen is open.
     */
    private void showGamepadInfo() {
        mGamepadNameValueTxt.setText(AppSettings.deviceName);
        mGamepadMacValueTxt.setText(AppSettings.macAddress);
        // One of two labels, depending on AppSettings.bondState.
        mConnectTypeText.setText(AppSettings.bondState ? "系统连接" : "大厅连接");
        mFirmwareVersionText.setText("固件版本：" + AppSettings.firmwareVersion);
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        mGamepadNameValueTxt = (TextView) findViewById(R.id.value_gamepad_name);
        mGamepadMacValueTxt = (TextView) findViewById(R.id.value_gamepad_mac);
        mConnectTypeText = (TextView) findViewById(R.id.value_connect_type);
        mFirmwareVersionText = (TextView) findViewById(R.id.value_gamepad_version);
        initKeys();
    }

    /**
     * Subclasses override this to bind their own keys. The base onDataReceived uses both stick
     * dots, so an override that leaves them unset also needs its own onDataReceived, as the
     * keyboard test has.
     */
    void initKeys() {
        mLeftJoystickDot = (Button) findViewById(R.id.button_lj);
        mRightJoystickDot = (Button) findViewById(R.id.button_rj);
        mButtonMap.put(0, (Button) findViewById(R.id.button_up));
        mButtonMap.put(1, (Button) findViewById(R.id.button_right));
        mButtonMap.put(2, (Button) findViewById(R.id.button_down));
        mButtonMap.put(3, (Button) findViewById(R.id.button_left));
        mButtonMap.put(4, (Button) findViewById(R.id.button_a));
        mButtonMap.put(5, (Button) findViewById(R.id.button_b));
        // Bit 6 has no button; the mapping continues at 7.
        mButtonMap.put(7, (Button) findViewById(R.id.button_x));
        mButtonMap.put(8, (Button) findViewById(R.id.button_y));
        mButtonMap.put(10, (Button) findViewById(R.id.button_lb));
        mButtonMap.put(11, (Button) findViewById(R.id.button_rb));
        mButtonMap.put(12, (Button) findViewById(R.id.button_lt));
        mButtonMap.put(13, (Button) findViewById(R.id.button_rt));
        mButtonMap.put(14, (Button) findViewById(R.id.button_thumbl));
        mButtonMap.put(15, (Button) findViewById(R.id.button_thumbr));
    }

    // in UART mode (started in onResume) the service relays each raw report as ble_row_data
    private BroadcastReceiver gamepadEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All service events arrive on one action; only those whose "action" extra is
            // ble_row_data carry a raw report, in "extra".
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

    /**
     * Leaving UART mode here means the service stops relaying reports as soon as the screen
     * closes. The field is nulled after unregistering because unregistering the same receiver a
     * second time throws IllegalArgumentException.
     */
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
    protected void onDestroy() {
        // This covers a destroy that was not preceded by this class's finish.
        if (gamepadEventReceiver != null) {
            unregisterReceiver(gamepadEventReceiver);
            gamepadEventReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        initViews();
        showGamepadInfo();
        // From Android 13, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts away from this
        // receiver; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(gamepadEventReceiver, new IntentFilter("tormeren_gamepad_service_event"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(gamepadEventReceiver, new IntentFilter("tormeren_gamepad_service_event"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so UART mode is requested again after the screen returns from the
        // background.
        AppHelper.sendUartModeStart();
    }
}
