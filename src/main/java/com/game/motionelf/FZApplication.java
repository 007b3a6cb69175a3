/*
 * Application entry point that sets up shared services when the process starts. It publishes
 * itself and a Volley queue to AppConfig, prepares the image loader and ServiceManager, starts the
 * X5 web engine, and registers the gamepad and kill receivers plus an activity tracker. In a
 * process whose name contains "remote" it also posts the stored app-start record through
 * AppStartRequest. ActionReceiver calls the listener set by setListener, and KillReceiver finishes
 * the activities that LifecycleCallbacks collects.
 */
package com.game.motionelf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.service.ServiceManager;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FZApplication extends Application{

    /**
     * Set in onCreate; the static getters return null before then.
     */
    private static FZApplication instance;
    private static RequestQueue requestQueue = null;
    /**
     * Raw list filled and emptied by LifecycleCallbacks; KillReceiver reads it to finish each live
     * activity before the process is killed.
     */
    public ArrayList activities = new ArrayList();
    public static boolean cacheReady = false;

    /**
     * Package-visible so ActionReceiver can call it; null until setListener is called.
     */
    AppEventListener listener;
    private BroadcastReceiver killReceiver = new KillReceiver(this);
    private BroadcastReceiver gamepadReceiver = new ActionReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.log("Application onCreate");

        instance = this;
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        AppConfig.appContext = this;
        AppConfig.requestQueue = requestQueue;
        // reportMode must be set before registerKillReceiver, which picks the kill action from it.
        AppConfig.reportMode = AppHelper.getMetaData("AndroidProjectID");
        ScreenScale.initScale();
        initCoreServices();
        initX5();
        registerGamepadReceiver();
        registerKillReceiver();
        registerLifecycle();
        AppConfig.loadUserInfo();

        // onCreate runs once in every process of the app; this loop finds the current process and
        // sends the report only if its name contains "remote".
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses())
            if (info.pid == pid && info.processName.contains("remote"))
                startAppReport();
    }

    @Override
    public void onTerminate() {
        unregisterGamepadReceiver();
        unregisterKillReceiver();
        super.onTerminate();
    }

    public void registerLifecycle()
    {
        registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
    }

    public void setListener(AppEventListener listener) {
        this.listener = listener;
    }

    public void registerKillReceiver()
    {
        // Mode "0" listens for the motionelf kill action and "1" for the qiji one. Any other value
        // registers nothing, and the later unregister call then throws and is caught.
        if (AppConfig.reportMode.equals("0"))
            registerReceiver(killReceiver, new IntentFilter("kill_com_game_motionelf"));
        else if (AppConfig.reportMode.equals("1"))
            registerReceiver(killReceiver, new IntentFilter("kill_com_tormeren_qiji"));
    }

    public void unregisterKillReceiver()
    {
        // Catching the exception lets onTerminate continue even if the receiver was never
        // registered.
        try{
            unregisterReceiver(killReceiver);
        }
        catch (Exception e) {
        }
    }

    public void initX5()
    {
        QbSdk.initX5Environment(this, new X5InitCallback(this));
    }

    public void registerGamepadReceiver()
    {
        // From API 33 a runtime receiver must state whether it is exported; NOT_EXPORTED keeps out
        // broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(gamepadReceiver, new IntentFilter("tormeren_gamepad_service_event"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(gamepadReceiver, new IntentFilter("tormeren_gamepad_service_event"));
        }
    }

    public void unregisterGamepadReceiver()
    {
        try{
            unregisterReceiver(gamepadReceiver);
        }
        catch (Exception e) {
        }
    }

    public void initCoreServices() {
        initImageLoader(getApplicationContext());
        ServiceManager manager = ServiceManager.getInstance();
        manager.init(getApplicationContext());
        manager.start();
    }

    public static Context getContext() {
        return instance;
    }

    public static FZApplication getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Configures the global ImageLoader with three worker threads at priority 3, newest requests
     * first (LIFO), one in-memory size per image, and an unlimited disk cache with files named by
     * MD5 hash.
     */
    public static void initImageLoader(Context context) {
        cacheReady = true;
        // image loader with its disk cache under tormeren/Cache
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "tormeren/Cache");
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPoolSize(3);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        builder.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir));

        ImageLoaderConfiguration config = builder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }



    /**
     * Sends the stored start record only when it is valid JSON with a non-empty "deviceID". An
     * empty preference, a record without that key, or malformed JSON (logged as ERR2) sends
     * nothing.
     */
    private void startAppReport() {
        SharedPreferences spf = getSharedPreferences("sp_name_main", MODE_PRIVATE);
        String appStarData = spf.getString("tormeren_data_start_app", "");
        if (!appStarData.equals("")) {

            Logger.log(appStarData);
            try {
                JSONObject appInfo = new JSONObject(appStarData);
                if (appInfo.has("deviceID")) {
                    String deviceId = appInfo.getString("deviceID");
                    if (deviceId.length() > 0) {
                        // 上传数据
                        AppStartRequest request = new AppStartRequest(this, Request.Method.POST,
                                "http://data.gamepad-vendor.example/api/appstore/start", new ResponseListener(this), new ReportErrorListener(this),
                                appInfo);
                        // 请求提交
                        requestQueue.add(request);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log("ERR2");
            }
        }
    }
}
