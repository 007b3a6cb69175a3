/*
 * Walks the user through putting a gamepad into pairing mode, then scans for it through the shared
 * DfuManager and listens for its DfuListener callbacks. A tap on the start view requests a scan,
 * queues message 0 on a handler built with this activity, and swaps the intro layout for the timer
 * layout. A found device stops the scan. When the manager later reports that device's firmware
 * version, the device and the version go to Activity_DFU_Hardware_Manage and this screen closes.
 * Closing the screen by any route also drops the scan request.
 */
package com.tormeren.dfu.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.motionelf.R;

public class Activity_DFU_Scan_BlueTooch extends Activity implements View.OnClickListener,
        DfuListener {

    private ImageView back;
    private TextView desc_1;
    private TextView desc_2;
    //初始界面
    View mainLayout;
    TextView startScan;

    //扫描中界面
    View timeLayout;
    ProgressBar progressBar;
    TextView scanText;
    TextView time;
    ImageView scanImage;


    /**
     * Starting count for the scan countdown; nothing in this class changes it.
     */
    int countdownSeconds = 30;
    Handler handler = new ScanBlueToothHandler(this);
    Runnable timeRunnable = new ScanBlueToothCountdownTask(this);

    /**
     * 扫描到的设备
     */
    public BluetoothDevice device = null;
    public BluetoothGatt gatt = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 is the first level with FLAG_TRANSLUCENT_STATUS, so older devices keep an opaque
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The layout must be set before initViews looks up its views, and initViews must run
        // before showGamepadTips writes into desc_1 and desc_2.
        setContentView(R.layout.activity_dfu_scan_bluetouch);
        initViews();
        showGamepadTips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume, not only on create, attaches this screen to the manager
        // again whenever it comes back to the foreground.
        DfuManager.getInstance().setListener(this);
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        mainLayout = findViewById(R.id.layout_main);
        desc_1 = (TextView) findViewById(R.id.tv_desc_1);
        desc_2 = (TextView) findViewById(R.id.tv_desc_2);
        startScan = (TextView) findViewById(R.id.start_scan);
        startScan.setOnClickListener(this);

        timeLayout = findViewById(R.id.layout_time);
        time = (TextView) findViewById(R.id.tv_time);
        scanText = (TextView) findViewById(R.id.scan_state);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        scanImage = (ImageView) findViewById(R.id.image_scan);
    }

    private void showGamepadTips() {
        Intent intent = getIntent();
        // A missing extra gives -1, which falls to default like any value outside 0 to 6 and
        // leaves the layout's own texts in place. Cases 0 to 3 and 6 show the same logo-key
        // wording, while 4 and 5 refer to the pairing key instead.
        int type = intent.getIntExtra("gamepad_type", -1);
        switch (type) {
            case 0:
                desc_1.setText("若已配对过手柄，单击logo键重连");
                desc_2.setText("若未配对过手柄，长按logo键5秒进入配对状态（指示灯蓝色快闪）");
                break;
            case 1:
                desc_1.setText("若已配对过手柄，单击logo键重连");
                desc_2.setText("若未配对过手柄，长按logo键5秒进入配对状态（指示灯蓝色快闪）");
                break;
            case 2:
                desc_1.setText("若已配对过手柄，单击logo键重连");
                desc_2.setText("若未配对过手柄，长按logo键5秒进入配对状态（指示灯蓝色快闪）");
                break;
            case 3:
                desc_1.setText("若已配对过手柄，单击logo键重连");
                desc_2.setText("若未配对过手柄，长按logo键5秒进入配对状态（指示灯蓝色快闪）");
                break;
            case 4:
                desc_1.setText("若已配对过手柄，单击配对键重连");
                desc_2.setText("若未配对过手柄，长按配对键5秒进入配对状态（蓝牙指示灯快闪）");
                break;
            case 5:
                desc_1.setText("若已配对过手柄，单击配对键重连");
                desc_2.setText("若未配对过Q1，长按配对键5秒进入配对状态（指示灯蓝色快闪）");
                break;
            case 6:
                desc_1.setText("若已配对过手柄，单击logo键重连");
                desc_2.setText("若未配对过手柄，长按logo键5秒进入配对状态（指示灯蓝色快闪）");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        if (device != null) {
            //停止扫描
            DfuManager.getInstance().setScanRequested(false);
            // Stored before the name check, so the field always holds the latest device reported,
            // and onVersionRead forwards that one.
            this.device = device;
            Log.e("gamepad_dfu", this.device.getName() + "aaa");
            if (GamepadUtils.isDfuName(this.device.getName())) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onVersionRead(final String version) {
        Log.e("gamepad_dfu", "scan version:" + version);
        Intent intent = new Intent(getApplicationContext(), Activity_DFU_Hardware_Manage.class);
        intent.putExtra("device", device);
        intent.putExtra("version", version);
        // Finishing right after the handoff removes this screen from the back stack, and the
        // finish override also clears the scan request.
        startActivity(intent);
        finish();
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        // post and sendEmptyMessage both queue on the same handler with no delay, so the
        // disconnect task runs before message 1 is handled.
        handler.post(new BlueToothDisconnectTask(this));
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onConnected(BluetoothDevice device) {

    }

    @Override
    public void finish() {
        super.finish();
        DfuManager.getInstance().setScanRequested(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.start_scan:
                // The adapter is set up lazily, on the first scan request made while the manager
                // has none.
                if (DfuManager.bluetoothAdapter == null) {
                    DfuManager.getInstance().initBluetooth();
                }
                DfuManager.getInstance().setScanRequested(true);
                // Message 0 is queued after the scan request is set. The views then switch: the
                // status text is cleared, the progress bar shows, the timer layout replaces the
                // intro layout and the scan image is hidden.
                handler.sendEmptyMessage(0);
                scanText.setText("");
                progressBar.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                scanImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
