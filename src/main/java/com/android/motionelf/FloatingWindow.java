package com.android.motionelf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.tormeren.config.DefaultConfigs;
import com.tormeren.config2.AppSettings;

/**
 * The key-mapping service (process ":remote"). It owns the gamepad link, the touch-injection
 * client and the mapping controller, takes its commands through CommandReceiver and publishes
 * the device and driver state.
 */
public class FloatingWindow extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; null whenever the service is not running.
     */
    public static FloatingWindow instance = null;
    public static boolean tcpipReady = false;

    public Handler mainHandler;
    Handler gamepadStateHandler;
    Handler rootStateHandler;
    Handler heartbeatHandler;
    Handler xiaomiHandler;
    Handler serviceHandler;
    Handler bleFrameHandler;
    Handler controllerDataHandler;
    Handler usbInitHandler;
    Handler resultHandler;

    BluetoothGamepadManager gamepadManager;
    UsbHostHelper usbHelper;
    SocketClient socketClient;
    MappingController mappingController;
    RootStateListener rootStateListener;
    int profileMode = 0;
    FloatingCursor cursor;
    private OrientationListener orientationListener;
    private CommandReceiver commandReceiver;

    boolean keyEventEnabled = false;
    boolean miModelCheck = false;
    /**
     * volatile because the heartbeat thread polls it to know when to stop.
     */
    volatile boolean heartbeatRunning = true;
    volatile boolean stopped = false;
    boolean pendingOrientation = false;
    String currentTask = "";
    String taskWhenConnect = "";
    int retryTicks = 0;
    private int taskState = 0;
    private boolean bleFrameEnabled = false;
    private boolean uartMode = false;
    /**
     * -1 matches no real rotation, so the first updateOrientation always counts as a change.
     */
    private int rotation = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new TaskStateHandler(this);
        gamepadStateHandler = new StateChangeHandler(this);
        rootStateHandler = new WindowMessageHandler(this);
        heartbeatHandler = new NoopHandler(this);
        xiaomiHandler = new NoopHandler(this);
        serviceHandler = new ActionHandler(this);
        bleFrameHandler = new BleFrameBroadcastHandler(this);
        controllerDataHandler = new ControllerDataHandler(this);
        usbInitHandler = new UsbInitHandler(this);
        resultHandler = new ResultHandler(this);

        mappingController = new MappingController(this);
        socketClient = new SocketClient(this);
        gamepadManager = new BluetoothGamepadManager(this);
        cursor = new FloatingCursor(this);
        // updateOrientation sends the rotation through socketClient, so it must run after
        // socketClient is made. The socket thread is not started yet, so that first send does not
        // reach the driver.
        updateOrientation();

        commandReceiver = new CommandReceiver(this);
        IntentFilter filter = new IntentFilter("tormeren_floating_service_event");
        // From API 33 the receiver can be flagged not exported; with the flag, broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }
        orientationListener = new OrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
        // Not enabled on devices whose sensors cannot report orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        socketClient.start();
        usbInitHandler.sendEmptyMessage(0);
        new Thread(new HeartbeatTask(this)).start();
        new Thread(new XiaomiCheckTask(this)).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent is null when START_STICKY restarts the service after it was killed.
        if (intent != null && "startKeyMapping".equals(intent.getStringExtra("action"))) {
            KeymappingUtils.broadcastAllState();
            KeymappingUtils.broadcastFloatingState();
            // the overlay runs with the mapping and opens key mapping once the driver is up
            startService(new Intent(this, com.tormeren.floating.FloatingWindow.class));
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Flags go first so the background loops wind down before their resources are closed.
        stopped = true;
        heartbeatRunning = false;
        // unregisterReceiver throws if the receiver was never registered; onDestroy carries on
        // either way.
        try {
            unregisterReceiver(commandReceiver);
        } catch (Exception e) {
        }
        orientationListener.disable();
        socketClient.stop();
        gamepadManager.close();
        cursor.destroy();
        instance = null;
        super.onDestroy();
    }

    /** The stop_service command. */
    public void stopService() {
        stopSelf();
    }

    /** 0 after a game starts; 1 when the floating overlay must reload the mapping. */
    public void setTaskState(int state) {
        taskState = state;
    }

    /** The foreground app is now pkg: tell the floating overlay and re-check the mapping. */
    void switchGame(String pkg) {
        startFloating(0, pkg);
        mainHandler.sendEmptyMessage(0);
    }

    private void startFloating(int type, String pkg) {
        Intent intent = new Intent(this, com.tormeren.floating.FloatingWindow.class);
        intent.putExtra("type", type);
        intent.putExtra("pkg", pkg);
        intent.putExtra("pid", String.valueOf(android.os.Process.myPid()));
        // x9 is 1 with a pad connected, otherwise -1.
        intent.putExtra("x9", KeymappingUtils.isGamepadConnected() ? 1 : -1);
        startService(intent);
    }

    /** Loads pkg's profile (from the cache when it is the same task) and applies it. */
    public void applyTask(String pkg, boolean sameAsOnConnect) {
        // A reload request from the overlay is sent once, then cleared.
        if (taskState == 1) {
            startFloating(5, pkg);
            taskState = 0;
        }
        // The pad's mode is taken now; a default profile applied later uses this value.
        profileMode = DeviceState.peripheralType;
        // The cache is used only when the game is the one that was in front at connect time.
        // Otherwise the cached copy is evicted and the profile is loaded again, its result
        // arriving on resultHandler.
        ConfigBundle cached = sameAsOnConnect ? ConfigStore.getLocal(pkg) : null;
        if (cached == null) {
            ConfigStore.evictLocal(pkg);
            ConfigStore.loadProfileAsync(pkg, ConfigStore.toLocalName(pkg), resultHandler);
        } else {
            // The item may be null when the matching list is empty.
            resultHandler.obtainMessage(0, firstProfile(cached)).sendToTarget();
        }
    }

    private ConfigItem firstProfile(ConfigBundle bundle) {
        // The list is chosen by AppSettings.peripheralType: 1 keyboard/mouse, 2 V1, anything else
        // gamepad. An empty list gives null.
        if (AppSettings.peripheralType == 1) {
            return bundle.keydMosList.isEmpty() ? null : bundle.keydMosList.get(0);
        } else if (AppSettings.peripheralType == 2) {
            return bundle.v1List.isEmpty() ? null : bundle.v1List.get(0);
        }
        return bundle.gamepadList.isEmpty() ? null : bundle.gamepadList.get(0);
    }

    /** A game without a profile is mapped with the default one for the pad's mode. */
    void onConfigApplied(boolean applied) {
        if (!applied) {
            mappingController.applyConfig(DefaultConfigs.createDefault(), profileMode);
        }
    }

    /** One input report from the pad (BLE, USB or relayed). */
    void onGamepadReport(byte[] data) {
        // The handlers only get a signal; the report itself goes straight to the mapping below.
        if (bleFrameEnabled) {
            bleFrameHandler.sendEmptyMessage(0);
        }
        if (uartMode || DeviceState.apexUartMode) {
            controllerDataHandler.sendEmptyMessage(0);
        }
        mappingController.onReport(data);
    }

    public void setBleFrameEnabled(boolean enabled) {
        bleFrameEnabled = enabled;
    }

    /** Relays a raw report to the screens that read the pad directly. */
    public void sendBleFrame(byte[] frame) {
        // A null frame is dropped without a broadcast.
        if (frame == null) {
            return;
        }
        Intent intent = new Intent("tormeren_gamepad_service_event");
        intent.putExtra("action", "ble_row_data");
        intent.putExtra("extra", frame);
        sendBroadcast(intent);
    }

    public void reloadFirmware() {
        gamepadManager.checkProfile();
    }

    public void startUartMode() {
        uartMode = true;
    }

    public void stopUartMode() {
        uartMode = false;
    }

    public void refreshApexMode() {
        KeymappingUtils.broadcastAllState();
    }

    /** The simulator sent its address: the overlay cursor is not shown there. */
    public void hideFloating() {
        cursor.hide();
    }

    public void checkBleProfile() {
        gamepadManager.checkProfile();
    }

    public void refreshWindow() {
        KeymappingUtils.broadcastFloatingState();
    }

    public void resetView() {
        cursor.hide();
    }

    /** Reads the screen size and rotation; a new rotation goes to the driver and re-maps. */
    public void updateOrientation() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        // The real metrics cover the whole display; getMetrics can leave out system decorations.
        // Both are kept, as real and displayed width.
        wm.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(shown);
        KeymappingUtils.realWidth = real.widthPixels;
        KeymappingUtils.realHeight = real.heightPixels;
        KeymappingUtils.displayWidth = shown.widthPixels;
        KeymappingUtils.densityDpi = real.densityDpi;
        KeymappingUtils.cursorScale = real.density;
        // getIdentifier returns 0 when the resource is absent, and the bar height is then 0.
        int barId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        KeymappingUtils.statusBarHeight = barId > 0 ? getResources().getDimensionPixelSize(barId) : 0;
        barId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        KeymappingUtils.navigationBarHeight = barId > 0 ? getResources().getDimensionPixelSize(barId) : 0;
        int r = wm.getDefaultDisplay().getRotation();
        // Only a new rotation reaches the driver and posts message 1. The same rotation clears
        // pendingOrientation.
        if (r != rotation) {
            rotation = r;
            KeymappingUtils.screenRotation = r;
            socketClient.SocketWriteSetTSRotation((byte) r);
            pendingOrientation = true;
            mainHandler.sendEmptyMessage(1);
        } else {
            pendingOrientation = false;
        }
    }

    /** gamepadStateHandler: 0 disconnected, 1 connected, 2 connected over BLE. */
    public void onStateMessage(int what) {
        if (what == 0) {
            cursor.hide();
        }
    }

    public void onStateChanged(int what, int arg1) {
        // An empty currentTask means no game is tracked, so there is nothing to tell the overlay.
        if (!currentTask.equals("")) {
            startFloating(1, currentTask);
        }
    }

    /** rootStateHandler: the driver now runs as root. */
    public void onWindowMessage(int what) {
        KeymappingUtils.broadcastAllState();
        KeymappingUtils.broadcastFloatingState();
    }

    public void onMacroModeChanged() {
        KeymappingUtils.broadcastAllState();
    }

    public void checkXiaomiModel() {
        // The match is case-insensitive: any model name containing "mix" sets the flag.
        miModelCheck = Build.MODEL.toUpperCase().contains("MIX");
    }

    public void scheduleStatusUpdate(int delayMs) {
        serviceHandler.postDelayed(new RefreshTask(this), delayMs);
    }

    public void onGamepadDisconnected() {
        mappingController.releaseAll();
    }
}
