/*
 * Builds and posts analytics reports about the connected controller, the driver and the current
 * game, and runs a periodic heartbeat on top of them. A lazily created singleton holds three
 * things: a Volley request queue tied to the floating window, a timestamp of the last qualifying
 * report, and one shared parameter map. Each report clears and refills that map under its own
 * lock. reportData derives the controller, firmware, driver and connection fields from
 * DeviceState, posts them when a queue exists, and saves a JSON snapshot to shared preferences
 * when the device ID is non-empty. checkHeartbeat is polled from outside and calls reportData only
 * once the interval has passed.
 */
package com.android.motionelf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tormeren.config.ConfigStore;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.tormeren.floating.GameCatalogJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoteDataReporter {
    /**
     * Created by getInstance and, once built, never reset by any code here.
     */
    private static RemoteDataReporter instance = null;
    /**
     * Stays null while FloatingWindow.instance is null; reportData calls initNetwork again before
     * each post until the queue exists.
     */
    private RequestQueue requestQueue = null;
    /**
     * Millisecond timestamp compared in checkHeartbeat; it is reset by initNetwork, by
     * checkHeartbeat itself, and by reports for packages other than this app and the test mapping.
     */
    private long lastReportTime = 0;
    /**
     * Cleared and refilled by every reportData call while that call holds this map's lock.
     */
    Map reportParams = new HashMap();

    public static RemoteDataReporter getInstance() {
        if (RemoteDataReporter.instance == null) {
            RemoteDataReporter.instance = new RemoteDataReporter();
            // initNetwork runs on creation, so the heartbeat interval is counted from the moment
            // the singleton is first requested.
            RemoteDataReporter.instance.initNetwork();
        }

        return RemoteDataReporter.instance;
    }

    private void initNetwork() {
        if (FloatingWindow.instance != null) {
            // Volley needs a Context, so without a live floating window no queue is built and
            // reports skip the post.
            this.requestQueue = Volley.newRequestQueue(FloatingWindow.instance);
        }
        this.lastReportTime = System.currentTimeMillis();
    }

    public String getNetworkType(Context context) {
        String networkType;
        // getActiveNetworkInfo returns null when there is no active network; that case is handled
        // below as "unknown".
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if ((networkInfo == null) || (!networkInfo.isConnectedOrConnecting())) {
            networkType = "unknown";
        } else {
            // Type 0 is mobile and 1 is wifi, as in the ConnectivityManager constants. For mobile,
            // the TelephonyManager subtype picks the generation, for example subtype 13 (LTE) maps
            // to "4G", and unlisted subtypes give "unknown".
            switch (networkInfo.getType()) {
                case 0: {
                    switch (networkInfo.getSubtype()) {
                        case 1: 
                        case 2: 
                        case 4: 
                        case 7: 
                        case 11: 
                            networkType = "2G";
                            break;
                        case 3: 
                        case 5: 
                        case 6: 
                        case 8: 
                        case 9: 
                        case 10: 
                        case 12: 
                        case 14: 
                        case 15: {
                            networkType = "3G";
                            break;
                        }
                        case 13: {
                            networkType = "4G";
                            break;
                        }
                        default: {
                            networkType = "unknown";
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    networkType = "wifi";
                    break;
                }
                default: {
                    networkType = "unknown";
                    break;
                }
            }
        }

        return networkType;
    }

    public void reportData(String packageName, String action) {
        String gamepad;
        String firmwareVersion;
        String driverVersion;
        String activateType;
        String connectType;
        // The whole report is built while holding the map's lock, because the map is cleared and
        // refilled on every call.
        synchronized (this.reportParams) {
            if (FloatingWindow.instance != null) {
                // Only packages other than this app and the keymapping test restart the heartbeat timer
                if (!packageName.equals(FloatingWindow.instance.getApplication().getPackageName())
                        && !packageName.equals("com.android.motionelf") && !packageName.equals("test_keymapping")) {
                    this.lastReportTime = System.currentTimeMillis();
                }

                // The map is cleared first so that no key from an earlier report leaks into this
                // one, such as gameName when the label lookup below fails.
                this.reportParams.clear();
                // The MAC address is used as both deviceID and imei in the report.
                String deviceId = DeviceState.macAddress;
                String sysVersion = AppHelper.getAndroidVersion();
                String appVersion = AppHelper.getAppVersionName();
                AppHelper.getDeviceIdOrDefault(FloatingWindow.instance, DeviceState.macAddress);
                // There are three cases. With x9Type 1 and connected, the report carries the
                // device name and version, and connectType comes from bondState. With driverState
                // above 0, x9Connected and x9Type 0, it carries the fixed gamepad name and "otg".
                // Anything else leaves gamepad, firmware and connect type empty.
                if ((DeviceState.x9Type == 1) && (DeviceState.connectState)) {
                    gamepad = DeviceState.deviceName;
                    firmwareVersion = DeviceState.gamepadVersion;
                    if (DeviceState.bondState) {
                        connectType = "system";
                    } else {
                        connectType = "hall";
                    }
                } else if ((DeviceState.driverState <= 0) || (!DeviceState.x9Connected) || (DeviceState.x9Type != 0)) {
                    firmwareVersion = "";
                    gamepad = firmwareVersion;
                    connectType = gamepad;
                } else {
                    gamepad = "X9";
                    firmwareVersion = "";
                    connectType = "otg";
                }


                if (DeviceState.driverState <= 0) {
                    driverVersion = "0.0.0.0";
                    activateType = "";
                } else {
                    driverVersion = AppHelper.formatVersionDigits(DeviceState.driverState);
                    if (DeviceState.rootState) {
                        activateType = "shell";
                    } else {
                        activateType = "root";
                    }
                }

                String model = Build.MODEL;
                String manufacturer = Build.MANUFACTURER;
                this.getNetworkType(FloatingWindow.instance);
                this.reportParams.put("action", action);
                this.reportParams.put("deviceID", deviceId);
                this.reportParams.put("sysVersion", sysVersion);
                this.reportParams.put("imei", deviceId);
                this.reportParams.put("gamepad", gamepad);
                this.reportParams.put("appName", packageName);

                try {
                    // For a package name that is not installed, the exception is printed and
                    // gameName is simply left out of the report.
                    ApplicationInfo applicationInfo = FloatingWindow.instance.getPackageManager().getApplicationInfo(packageName, 0);
                    this.reportParams.put("gameName", FloatingWindow.instance.getPackageManager().getApplicationLabel(applicationInfo).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // flymappingGame is -1 when no config file resolves for the package, 1 when the
                // package also appears in the supported games JSON text, and 0 otherwise. The
                // check is a substring search, so a name contained inside a listed one also
                // counts.
                if (ConfigStore.resolveCfgFile(packageName) != null) {
                    if (GameCatalogJson.supportedGamesJson.indexOf(packageName) != -1) {
                        this.reportParams.put("flymappingGame", "1");
                    }
                    else {
                        this.reportParams.put("flymappingGame", "0");
                    }
                }
                else {
                    this.reportParams.put("flymappingGame", "-1");
                }

                this.reportParams.put("fdgVersion", appVersion);
                this.reportParams.put("driverVerison", driverVersion);
                this.reportParams.put("activateType", activateType);
                this.reportParams.put("manufacture", manufacturer);
                this.reportParams.put("model", model);
                this.reportParams.put("network", "");
                this.reportParams.put("firmwareRevision", firmwareVersion);
                this.reportParams.put("connectType", connectType);
                // The queue is created here if the singleton was built before the floating window
                // existed.
                if (this.requestQueue == null) {
                    this.initNetwork();
                }

                if (this.requestQueue != null) {
                    // Method 1 is POST in Volley's Request.Method; the request and both listeners
                    // are given this reporter.
                    ReportRequest request = new ReportRequest(this, 1, "http://data.service.example/API/androidData", new ReportResponseListener(this), new ReportErrorListener(this));
                    this.requestQueue.add(request);
                    Logger.info("Remote OtherPost:" + ((String) this.reportParams.get("deviceID")));
                }

                // The snapshot is saved only when the device ID is non-empty, so an empty MAC
                // address skips it.
                if (((String) this.reportParams.get("deviceID")).toString().length() > 0) {
                    Logger.info("Remote savedata:" + ((String) this.reportParams.get("deviceID")).toString());
                    try {
                        JSONObject savedData = new JSONObject();
                        savedData.put("deviceID", deviceId);
                        savedData.put("deviceName", gamepad);
                        savedData.put("connectType", connectType);
                        savedData.put("driverVersion", driverVersion);
                        savedData.put("firmwareVersion", firmwareVersion);
                        // appPkgName is this app's own package, unlike appName in the posted
                        // report, which is the reported game.
                        savedData.put("appPkgName", FloatingWindow.instance.getPackageName());
                        savedData.put("appVersion", appVersion);
                        savedData.put("sysVersion", sysVersion);
                        savedData.put("manufacture", manufacturer);
                        savedData.put("model", model);
                        Logger.info("save deviceID:" + savedData.getString("deviceID"));
                        Logger.info("save deviceName:" + savedData.getString("deviceName"));
                        Logger.info("save connectType:" + savedData.getString("connectType"));
                        Logger.info("save driverVersion:" + savedData.getString("driverVersion"));
                        Logger.info("save firmwareVersion:" + savedData.getString("firmwareVersion"));
                        Logger.info("save appPkgName:" + savedData.getString("appPkgName"));
                        Logger.info("save appVersion:" + savedData.getString("appVersion"));
                        Logger.info("save sysVersion:" + savedData.getString("sysVersion"));
                        Logger.info("save manufacture:" + savedData.getString("manufacture"));
                        Logger.info("save model:" + savedData.getString("model"));
                        // commit writes the preference synchronously on the calling thread and
                        // replaces the previous snapshot under the same key.
                        FloatingWindow.instance.getSharedPreferences("sp_name_main", 0).edit().putString("tormeren_data_start_app", savedData.toString()).commit();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Sends a heartbeat report at most once every ten minutes
    public void checkHeartbeat() {
        // Example: with lastReportTime at T, a poll at T+599999 ms does nothing and one at
        // T+600000 ms sends. The timestamp is updated before reportData runs, so a report that
        // fails still waits a full interval.
        if (System.currentTimeMillis() - this.lastReportTime >= 600000) {
            this.lastReportTime = System.currentTimeMillis();
            this.reportData(KeymappingUtils.gamePackage, "HeartBeat");
        }
    }
}
