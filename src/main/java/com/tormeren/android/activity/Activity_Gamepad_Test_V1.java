/*
 * Shows a live test screen for a gamepad. Raw 14-byte reports arrive as broadcasts, and each one
 * moves a joystick dot and recolours five button views, while a background thread pings a fixed
 * host every few seconds and posts the average round-trip time to the screen. onCreate must build
 * the views and the button map before it registers the receiver, because every report looks up
 * that map. onResume asks for UART mode, and the first finish() ends it, unregisters the receiver
 * and sets finished, which also stops the ping loop. onDestroy does the unregistering when
 * finish() never ran.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 该Activity用于显示V1手柄的测试页面
 */
public class Activity_Gamepad_Test_V1 extends Activity implements View.OnClickListener {

    //返回按钮
    private ImageView mImageBack;

    //手柄名称
    private TextView mGamepadNameValueTxt;
    //手柄物理地址
    private TextView mGamepadMacValueTxt;
    //连接类型
    private TextView mConnectTypeText;
    //固件版本
    private TextView mFirmwareVersionText;
    //手机网络
    TextView mPhoneNetworkText;

    //摇杆点
    private Button mJoystickDot;
    //按钮map：将按钮的ID与按钮绑定在一起
    private Map mButtonMap = new HashMap();


    /**
     * 解析手柄发送过来的按键数据
     */
    final void onDataReceived(byte[] data) {
        // Reports of any other length are ignored. Bytes 0 to 3 carry the stick axes, bytes 4 and
        // 5 the button bits, and bytes 8 and 9 are passed on as trigger values.
        if (data.length == 14) {

            //1.处理按键的操作
            this.updateButtons(data[4], data[5], data[8], data[9]);

            //2.手柄摇杆的操作
            updateJoystick(data[0], data[1], data[2], data[3]);
        }
    }

    /**
     * 根据摇杆的坐标值，来更改摇杆的显示位置
     *
     * @require lx，ly，rx，ry 为摇杆四个方向的按键值
     **/
    private void updateJoystick(int lx, int ly, int rx, int ry) {
        // A report whose lx and ly are both zero leaves the dot where it already is.
        if (lx != 0 || ly != 0) {
            //默认手柄传过来的摇杆中心值是126.5
            double maxRangeX = 126.5;
            double maxRangeY = 126.5;
            // Masking with 0xFF turns the signed byte into 0..255 before centring, so the offset
            // runs from -1.0 at raw 0 to about 1.016 at raw 255. For example, raw 200 gives (200 -
            // 126.5) / 126.5 ≈ 0.58.
            float ll = (float) (((float) (lx & 0xFF) - maxRangeX) / maxRangeX);//lx 的偏移百分比
            float lr = (float) (((float) (ly & 0xFF) - maxRangeY) / maxRangeY);//ly的偏移百分比

            //根据摇杆的偏移百分比来确定摇杆的背景颜色:如果偏移比较小，则将背景色设为绿色，如果
            // 偏移比较大，则将背景色设为红色
            if (-0.1 < ll && ll < 0.1 && -0.1 < lr && lr < 0.1) {
                // Green needs both offsets strictly inside ±0.1, which means raw values 114 to 139
                // on each axis; anything further out turns the dot red.
                mJoystickDot.setBackgroundResource(R.drawable.bg_point_green);
            } else {
                mJoystickDot.setBackgroundResource(R.drawable.bg_point_red);
            }

            //获取摇杆按摇杆背景上的偏移值
            float x = ll * joystickRadius * ScreenScale.screenScale;
            // Multiplying by joystickRadius and the screen scale turns the fraction into pixels,
            // e.g. 0.58 × 65 × 1.5 ≈ 56.6.
            float y = lr * joystickRadius * ScreenScale.screenScale;

            //更改摇杆的位置
            mJoystickDot.setX(x + 65 * ScreenScale.screenScale);
            // The dot rests at 65 scaled pixels, the same as the radius. With scale 1, an offset
            // of -1.0 puts it at 0, 0.58 at about 103, and full deflection (1.016) at about 131.
            mJoystickDot.setY(y + 65 * ScreenScale.screenScale);
        }
    }

    //摇杆的半径
    public float joystickRadius = 65f;

    /**
     * 更新按键的显示状态，如当按键按下时，对应按键背景图更改
     */
    private void updateButtons(int b1, int b2, int t1, int t2) {
        // Bytes are masked to 0..255 before the bit tests. b3 (report byte 5) holds bits 0x10,
        // 0x04 and 0x40 for keys 12, 10 and 14, and b4 (report byte 4) holds 0x10 and 0x20 for
        // keys 4 and 5. A set bit picks the blue drawable and colour, a clear bit the white ones.
        // These keys must match the ones initViews stores, and the map must be filled before the
        // first report arrives.
        int b3 = b2 & 0xFF;
        int b4 = b1 & 0xFF;
        int b5 = t1 & 0xFF;
        int b6 = t2 & 0xFF;
        //更改左扳机的显示颜色
        ((Button) mButtonMap.get(12))
                .setBackgroundResource((b3 & 16) != 0 ? R.drawable
                        .gamepad_test_keymapping_lt_blue : R.drawable
                        .gamepad_test_keymapping_lt_white);
        ((Button) mButtonMap.get(12))
                .setTextColor((b3 & 16) != 0 ? getResources()
                        .getColor(R.color.lib_color_11) : getResources().getColor(R.color.
                        lib_color_7));
        //更改左扳机的显示颜色
        ((Button) mButtonMap.get(10))
                .setBackgroundResource((b3 & 4) != 0 ? R.drawable.gamepad_test_keymapping_lb_blue :
                        R.drawable.gamepad_test_keymapping_lb_white);
        ((Button) mButtonMap.get(10))
                .setTextColor((b3 & 4) != 0 ? getResources()
                        .getColor(R.color.lib_color_11) : getResources().getColor(R.color.
                        lib_color_7));
        ((Button) mButtonMap.get(4))
                .setBackgroundResource((b4 & 16) != 0 ? R.drawable.gamepad_test_keymapping_key_blue
                        : R.drawable.gamepad_test_keymapping_key_white);
        //给按键设置文字颜色
        ((Button) mButtonMap.get(4))
                .setTextColor((b4 & 16) != 0 ? getResources()
                        .getColor(R.color.lib_color_11) : getResources().getColor(R.color.
                        lib_color_7));
        ((Button) mButtonMap.get(5))
                .setBackgroundResource((b4 & 32) != 0 ? R.drawable.gamepad_test_keymapping_key_blue
                        : R.drawable.gamepad_test_keymapping_key_white);
        //给按键设置文字颜色
        ((Button) mButtonMap.get(5))
                .setTextColor((b4 & 32) != 0 ? getResources()
                        .getColor(R.color.lib_color_11) : getResources().getColor(R.color.
                        lib_color_7));
        ((Button) mButtonMap.get(14))
                .setBackgroundResource((b3 & 64) != 0 ? R.drawable.gamepad_test_keymapping_l3_blue :
                        R.drawable.gamepad_test_keymapping_l3_white);
    }


    /**
     * 信息展示
     **/
    private void showGamepadInfo() {
        //手柄名称
        mGamepadNameValueTxt.setText(AppSettings.deviceName);
        //手柄MAC地址
        mGamepadMacValueTxt.setText(AppSettings.macAddress);
        //连接类型
        mConnectTypeText.setText(AppSettings.bondState ? "系统连接" : "大厅连接");
        //手柄版本
        mFirmwareVersionText.setText("固件版本：" + AppSettings.firmwareVersion);
    }

    /**
     * 初始化控件
     **/
    private void initViews() {
        //1.返回按钮
        mImageBack = (ImageView) findViewById(R.id.back);
        // A tap on the back image reaches onClick, which calls finish() and so runs the whole
        // teardown.
        mImageBack.setOnClickListener(this);
        //2.手柄信息
        mGamepadNameValueTxt = (TextView) findViewById(R.id.value_gamepad_name);
        mGamepadMacValueTxt = (TextView) findViewById(R.id.value_gamepad_mac);
        mConnectTypeText = (TextView) findViewById(R.id.value_connect_type);
        mFirmwareVersionText = (TextView) findViewById(R.id.value_gamepad_version);
        mPhoneNetworkText = (TextView) findViewById(R.id.value_phone_network);

        //3.左摇杆
        mJoystickDot = (Button) findViewById(R.id.button_lj);

        //4.左扳机
        Button btnLB = (Button) findViewById(R.id.button_lb);
        // The integer keys put into the map here (10, 12, 4, 5, 14) are exactly the ones
        // updateButtons reads back.
        mButtonMap.put(10, btnLB);
        //5.左扭机
        Button btnLT = (Button) findViewById(R.id.button_lt);
        mButtonMap.put(12, btnLT);
        //6.A键
        Button btnA = (Button) findViewById(R.id.button_a);
        mButtonMap.put(4, btnA);
        //7.B键
        Button btnB = (Button) findViewById(R.id.button_b);
        mButtonMap.put(5, btnB);
        //8.左摇杆
        Button btnLJ = (Button) findViewById(R.id.button_thumbl);
        mButtonMap.put(14, btnLJ);
    }

    /**
     * 取消接收广播
     **/
    private void unregisterGamepadReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is why both finish() and onDestroy() check finished so this runs once.
        this.unregisterReceiver(gamepadEventReceiver);
    }


    //在子线程中发送消息
    public void startPingLoop() {
        // The loop checks finished only before each ping, so after finish() a ping that is already
        // running still completes and may post one more result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //循环发送消息：直到finished改变
                while (true) {
                    if (finished) {
                        return;
                    }
                    pingServer();
                    try {
                        // interval is read on every pass, so a change takes effect at the next
                        // sleep. With the default 5, the thread waits 5000 ms between pings, on
                        // top of the time the three-packet ping itself takes.
                        Thread.sleep(interval * 1000L);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current sleep short; the loop carries on
                        // until finished is set.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * This is set to true in finish() or onDestroy(), and that stops the background ping loop.
     */
    volatile boolean finished = false;
    public int interval = 5;
    //显示网络延迟
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created with the activity on the main thread, so this runs there;
            // that is why the ping thread posts results through it instead of touching the
            // TextView. what 0 means the ping failed; otherwise obj holds the average time as
            // text.
            if (msg.what == 0) {
                mPhoneNetworkText.setText("unreachable");
            } else {
                mPhoneNetworkText.setText(msg.obj + "ms");
            }
        }
    };

    public void pingServer() {
        // ping -c 3 sends three echo requests, and waitFor blocks this background thread until the
        // process exits.
        final int count = 3;
        try {
            //执行ping命令
            java.lang.Process process = Runtime.getRuntime().exec("/system/bin/ping -c " + count + " " + "www.baidu.com");
            int value = process.waitFor();
            // Exit code 0 means replies came back. A summary line such as "rtt min/avg/max/mdev =
            // 10.1/12.3/15.0/1.2 ms" splits on "=" and then "/" into " 10.1", "12.3" and so on, so
            // times[1] is the average and is shown as "12.3ms".
            if (value == 0) {
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("rtt")) {
                        String[] context = line.split("=");
                        if (context.length >= 2) {
                            String[] times = context[1].split("/");
                            if (times.length >= 2) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = times[1];
                                messageHandler.sendMessage(msg);

                            }
                        }
                    }
                }
            } else {
                // A non-zero exit shows "unreachable". An exception from exec or from reading
                // shows nothing and leaves the previous value on screen.
                messageHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void finish() {
        // super.finish() runs on every call, but the teardown below only on the first, because
        // finished guards it. The UART end request is sent only from here.
        super.finish();
        if (finished) {
            return;
        }

        AppHelper.sendUartModeEnd();
        unregisterGamepadReceiver();

        finished = true;
    }

    @Override
    protected void onDestroy() {
        // If the activity is destroyed without finish() having run, the receiver is unregistered
        // and the ping loop stopped here instead.
        if (!finished) {
            unregisterGamepadReceiver();
            finished = true;
        }
        super.onDestroy();
    }

    /**
     * In UART mode (started in onResume) the service relays each raw report as ble_row_data, in the
     * "extra" extra; the other actions of this event carry no report.
     */
    private BroadcastReceiver gamepadEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("tormeren_gamepad_service_event".equals(intent.getAction()) && "ble_row_data".equals(intent.getStringExtra("action"))) {
                byte[] data = intent.getByteArrayExtra("extra");

                //处理按键按钮
                onDataReceived(data);
            }

        }
    };

    /**
     * 注册广播
     **/

    public void registerGamepadReceiver() {
        IntentFilter filter = new IntentFilter("tormeren_gamepad_service_event");
        // From Android 13 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(gamepadEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(gamepadEventReceiver, filter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gamepad_test_key_v1);
        //初始化View
        initViews();
        //显示手柄信息
        showGamepadInfo();
        // The ping thread starts here and keeps running until finished is set.
        startPingLoop();
        //注册广播
        registerGamepadReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UART mode is requested on every resume, while the end request is sent only once, from
        // finish().
        AppHelper.sendUartModeStart();
    }
}
