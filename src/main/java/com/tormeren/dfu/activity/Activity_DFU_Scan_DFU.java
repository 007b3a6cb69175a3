/*
 * Walks the user through restarting a gamepad in bootloader mode, with model-specific instructions
 * and an animated guide, then scans through DfuManager for a device with a DFU name. The model
 * index and an optional FirmwareInfo come from the launching intent. A scan is refused while any
 * bonded device passes the gamepad name check, and a cancel link opens the system Bluetooth
 * settings so that device can be unpaired. When a found device passes isDfuName, it goes to
 * Activity_DFU_Hardware_Upgrade together with the firmware, or to Activity_DFU_Hardware_Manage
 * when there is no firmware, and this screen closes. Finishing always drops the scan request.
 */
package com.tormeren.dfu.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.motionelf.R;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 扫描设备-DfuBootloader
 */
public class Activity_DFU_Scan_DFU extends Activity implements View.OnClickListener, DfuListener {

    private ImageView back;
    private TextView desc;
    private TextView cancelPair;
    //初始界面
    View mainLayout;
    TextView startScan;

    //扫描中界面
    View timeLayout;
    ProgressBar progressBar;
    TextView scanText;
    TextView time;
    ImageView scanImage;

    //动画界面
    private GifImageView dfuImage;

    private boolean isFirstRun = true;

    /**
     * Holds the device most recently reported by the scan, whether or not it passed the name
     * check.
     */
    private BluetoothDevice bondedDevice;
    /**
     * Stays null when the model index is unknown or loading the GIF fails.
     */
    private GifDrawable gifDrawable;

    /**
     * Starting count for the scan countdown; nothing in this class changes it.
     */
    int countdownSeconds = 30;
    Handler handler = new ScanDfuHandler(this);
    Runnable timeRunnable = new ScanDfuCountdownTask(this);

    /**
     * 固件信息
     */
    private FirmwareInfo firmware = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Layout first, then the view lookup, then the tips, because the tips write into desc and
        // dfuImage.
        setContentView(R.layout.activity_dfu_scan_dfu);
        initViews();
        showGamepadTips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DfuManager.getInstance().setListener(this);
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        mainLayout = findViewById(R.id.layout_main);
        desc = (TextView) findViewById(R.id.tv_desc);
        startScan = (TextView) findViewById(R.id.start_scan);
        startScan.setOnClickListener(this);
        cancelPair = (TextView) findViewById(R.id.cancel_pair);
        cancelPair.setOnClickListener(this);

        timeLayout = findViewById(R.id.layout_time);
        time = (TextView) findViewById(R.id.tv_time);
        scanText = (TextView) findViewById(R.id.scan_state);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        scanImage = (ImageView) findViewById(R.id.image_scan);

        dfuImage = (GifImageView) findViewById(R.id.image_dfu);
    }

    private void showGamepadTips() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("gamepad_type", -1);
        // Null when the launcher passed no firmware. onDeviceFound then routes to the manage
        // screen instead of the upgrade screen.
        firmware = (FirmwareInfo) intent.getSerializableExtra("firmware");
        // Each known index sets its instructions before loading its GIF, so the text still shows
        // if the GIF resource is missing or unreadable. Both kinds of failure are only logged.
        switch (type) {
            case 0:
                try {
                    desc.setText("若手柄电源已开启，请先关闭电源\n长按LT与RT键的同时开启电源，LOGO键白粉灯交替闪烁，进入DFU模式");
                    gifDrawable = new GifDrawable(getResources(), R.drawable.guide_dfu_x8);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    desc.setText("请先取下手柄电池\n长按LT与RT键的同时装上电池，LOGO键黄白灯常亮，进入DFU模式");
                    gifDrawable = new GifDrawable(getResources(), R.drawable.guide_dfu_x9);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    desc.setText("若手柄电源已开启，请先关闭电源\n长按LT与RT键的同时开启电源，蓝紫灯交替闪烁，进入DFU模式");
                    gifDrawable = new GifDrawable(getResources(), R.drawable.guide_dfu_wee);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    desc.setText("若手柄电源已开启，请先关闭电源\n长按LT与LB键的同时开启电源，蓝橙等交替闪烁，进入DFU模式");
                    gifDrawable = new GifDrawable(getResources(), R.drawable.guide_dfu_wee2);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    desc.setText("若手柄电源已开启，请先关闭电源\n长按SELECT与START键的同时开启电源，电源指示灯和360 指示灯常亮，进入DFU模式");
                    gifDrawable = new GifDrawable(getResources(), R.drawable.guide_dfu_apex);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    desc.setText("若手柄电源已开启，请先关闭电源\n按住蓝牙配对键并同时开启电源，指示灯橙灯常亮，进入DFU模式");
                    gifDrawable = new GifDrawable(getResources(), R.drawable.guide_dfu_q1);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    desc.setText("若手柄电源已开启，请先关闭电源\n长按LT与LB键并同时开启电源， 电源绿灯常亮，LOGO键橙灯常亮，进入DFU模式");
                    gifDrawable = new GifDrawable(getResources(), R.drawable.guide_dfu_wasp);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        // Runs for every index. For an unknown index or a failed load the drawable is null, so the
        // GIF view is cleared.
        dfuImage.setImageDrawable(gifDrawable);
    }

    private boolean hasBondedGamepad() {
        BluetoothAdapter adapter = DfuManager.bluetoothAdapter;
        // With no adapter yet (initBluetooth not run), the method reports no bonded gamepad.
        if (adapter != null) {
            Set<BluetoothDevice> devices = DfuManager.bluetoothAdapter.getBondedDevices();
            if (devices != null && devices.size() > 0) {
                Iterator<BluetoothDevice> deviceIterator = devices.iterator();
                // Returns true on the first bonded device whose name passes isFeiZhiOrDfuName.
                // Null entries are skipped, and an empty set gives false.
                while (deviceIterator.hasNext()) {
                    BluetoothDevice device = deviceIterator.next();
                    if (device != null) {
                        if (GamepadUtils.isFeiZhiOrDfuName(device.getName())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        if (device != null) {
            //停止扫描
            DfuManager.getInstance().setScanRequested(false);
            bondedDevice = device;
            Log.e("gamepad_dfu", bondedDevice.getName() + "5555");

            if (GamepadUtils.isDfuName(bondedDevice.getName())) {
                // Message 1 is sent on both branches, so the handler receives it whether or not
                // the device matched.
                handler.sendEmptyMessage(1);
                //升级
                Intent intent = null;
                // Example: launched with a firmware extra, the found device and that firmware go
                // to the upgrade screen. Launched without one, only the device goes to the manage
                // screen.
                if (firmware == null) {
                    intent = new Intent(getApplicationContext(), Activity_DFU_Hardware_Manage.class);
                    intent.putExtra("device", bondedDevice);
                } else {
                    intent = new Intent(getApplicationContext(), Activity_DFU_Hardware_Upgrade.class);
                    intent.putExtra("device", bondedDevice);
                    intent.putExtra("firmware", firmware);
                }
                startActivity(intent);
                // Finishing after the handoff removes this screen from the back stack and clears
                // the scan request.
                finish();
            } else {
                //不匹配
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onVersionRead(String version) {

    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        // Both go to the same handler with no delay, so the disconnect task runs before message 1.
        handler.post(new ScanDfuDisconnectTask(this));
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
                // The bonded check runs before initBluetooth, so on a first press with no adapter
                // it finds nothing and the scan goes ahead.
                if (hasBondedGamepad()) {
                    // Returning here leaves the intro layout visible and no scan requested.
                    GamepadUtils.showToast("请您先取消已配对的手柄");
                    return;
                }

                if (DfuManager.bluetoothAdapter == null) {
                    DfuManager.getInstance().initBluetooth();
                }

                DfuManager.getInstance().setScanRequested(true);
                handler.sendEmptyMessage(0);
                scanText.setText("");
                progressBar.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                scanImage.setVisibility(View.GONE);

                break;
            case R.id.cancel_pair:
                // Opens the system Bluetooth settings so the user can unpair the controller that
                // blocked the scan.
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            default:
                break;
        }
    }
}
