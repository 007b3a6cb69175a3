/*
 * Holds process-wide static state that other classes read and write directly: the app context,
 * storage paths, the Volley request queue, the floating-app list and the signed-in user. The
 * package-matching methods compare a name against each FloatingApp entry, either as an exact match
 * or as a dotted sub-package. User info round-trips through the "user_info" key of the
 * "sp_name_main" preferences: saveUserInfo writes the raw JSON and then calls loadUserInfo, which
 * parses it into a new UserInfo, and clearUserInfo blanks both. appContext must be set before the
 * preference methods or isFloatingAppPackage run, since they dereference it.
 */
package com.tormeren.config2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.tormeren.floating.model.FloatingApp;
import com.tormeren.floating.model.UserInfo;

public class AppConfig {

    // Application context
    public static Context appContext;

    // Events are reported only when this is "0"
    public static String reportMode = "-1";

    public static HashMap requestCache = new HashMap();
    public static Map extraCache = new HashMap();

    public static String default_version = "0";

    public static String config_customer_savename = "";

    public static boolean config_customer_savename_flag = false;

    // config directory
    public static String cfgDir =
            Environment.getExternalStorageDirectory() + "/Android/data/com.android.motionelf/cfg/";

    // temp directory
    public static String tempDir = Environment.getExternalStorageDirectory() + "/temp/";

    // cloud storage base URL
    public static String cloudBaseUrl = "https://user-config-bucket.storage.example/";

    public static boolean keyMappingLoaded = false;

    public static boolean configChanged = false;

    public static int configVersion = 0;

    public static long lastSyncTime = 0L;

    public static boolean syncPending = false;

    public static boolean uploadEnabled = false;

    public static boolean debugEnabled = false;

    public static boolean guideShown = false;

    public static int retryCount = 2;

    public static int errorCount = 0;

    public static boolean networkReady = false;

    public static boolean loginRequired = false;

    public static int deviceType = -1;

    public static int deviceMode = -1;

    public static String lastUserName = "";

    public static String lastUserSign = "";

    public static int lastResultCode = -1;

    public static int lastStatus = 0;

    /**
     * EventReporter.reportEvent adds every outgoing event request to this queue, so it must be
     * assigned before the first event is reported.
     */
    public static com.android.volley.RequestQueue requestQueue;

    public static String cloudBucket = "user-config-bucket";
    public static String cloudUser = "storage_user";
    public static String cloudPassword = "YOUR_STORAGE_PASSWORD";

    /**
     * The four %s slots take, in order, the uid, gid, file name and file UUID query values.
     */
    public static String configUrlTemplate =
            "http://www.config-api.example/apiv3_4.php?action=createConfig&uid=%s&gid=%s&os=android&fileName=%s&fileUUID=%s";

    public static int gameId = -1;
    public static int cosId = -1;

    /**
     * deleteTestConfig appends this name directly to cfgDir, which already ends with a slash.
     */
    public static String localTestFileName = "test_keymapping.local.fdg";

    /**
     * Elements are cast to FloatingApp when read, so any other element type throws
     * ClassCastException in the matching methods.
     */
    public static ArrayList floatingApps = new ArrayList();

    // current user info
    public static UserInfo userInfo = null;

    // Check if a package is in the floating apps list
    public static boolean isFloatingAppPackage(String packageName) {
        boolean result = false;

        // The app's own package never counts as floating, even if it appears in the list.
        if (!packageName.equals(appContext.getPackageName())) {
            for (int i = 0; i < floatingApps.size(); i++) {
                FloatingApp app = (FloatingApp) floatingApps.get(i);
                // The appended dot keeps sibling names apart: an entry "com.a.b" matches "com.a.b"
                // and "com.a.b.x", but not "com.a.bc".
                if (packageName.startsWith(app.getPackageName() + ".")
                        || packageName.equals(app.getPackageName())) {
                    return true;
                }
            }
        }

        return result;
    }

    // Normalize package name to match a floating app entry
    public static String normalizePackageName(String packageName) {
        // With no match, or with an empty list, the input comes back unchanged.
        String resolved = packageName;

        for (int i = 0; i < floatingApps.size(); i++) {
            FloatingApp app = (FloatingApp) floatingApps.get(i);
            if (app != null) {
                if (packageName.startsWith(app.getPackageName() + ".")
                        || packageName.equals(app.getPackageName())) {
                    // The first matching entry in list order wins, so "com.a.b.x" with entry
                    // "com.a.b" resolves to "com.a.b". Unlike isFloatingAppPackage, this method
                    // does not exclude the app's own package.
                    resolved = app.getPackageName();
                    break;
                }
            }
        }

        return resolved;
    }

    // Load user info from shared preferences
    public static void loadUserInfo() {
        SharedPreferences prefs =
                appContext.getSharedPreferences("sp_name_main", Context.MODE_APPEND);
        // The empty default means no stored user; in that case the existing userInfo is left as it
        // is, not cleared.
        String json = prefs.getString("user_info", "");

        if (!json.equals("")) {
            // userInfo is replaced before parsing, so after a JSONException it holds a fresh
            // object with only the fields set before the failure.
            userInfo = new UserInfo();
            try {
                JSONObject root = new JSONObject(json);
                // getString returns the "result" value as text whether it was stored as a nested
                // object or as a string, and that text is parsed again.
                JSONObject resultObj = new JSONObject(root.getString("result"));

                // A missing key sets the field to null instead of throwing.
                userInfo.setUid(resultObj.has("uid") ? resultObj.getString("uid") : null);
                userInfo.setUsername(resultObj.has("username") ? resultObj.getString("username") : null);
                userInfo.setSign(resultObj.has("sign") ? resultObj.getString("sign") : null);
                userInfo.setAvatar(resultObj.has("avatar") ? resultObj.getString("avatar") : null);
                userInfo.setEmail(resultObj.has("email") ? resultObj.getString("email") : null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearUserInfo() {
        SharedPreferences prefs =
                appContext.getSharedPreferences("sp_name_main", Context.MODE_APPEND);
        // commit writes synchronously, so the stored value is blank before the in-memory user is
        // dropped.
        prefs.edit().putString("user_info", "").commit();
        userInfo = null;
    }

    // Save user info to shared preferences
    public static void saveUserInfo(String json) {
        SharedPreferences prefs =
                appContext.getSharedPreferences("sp_name_main", Context.MODE_APPEND);
        prefs.edit().putString("user_info", json).commit();
        // Reloading makes userInfo reflect the new JSON at once; saving "" leaves the previous
        // userInfo in memory, unlike clearUserInfo.
        loadUserInfo();
    }

    // Delete test config file
    public static void deleteTestConfig() {
        File cfgFile = new File(cfgDir + localTestFileName);
        if (cfgFile != null && cfgFile.exists()) {
            cfgFile.delete();
        }
    }

    // Load device state from intent extras
    public static void loadDeviceStateFromIntent(Intent intent) {
        // An absent extra takes its default: -1 for these state codes, 0 for otg, dataon and the
        // three type fields, and null for the string extras.
        AppSettings.x9State = intent.getIntExtra("x9", -1);
        AppSettings.driverState = intent.getIntExtra("driver", -1);
        AppSettings.rootState = intent.getIntExtra("root", -1);
        AppSettings.x9TypeCode = intent.getIntExtra("x9ty", -1);
        AppSettings.x9EtcmMode = intent.getIntExtra("x9etcm", -1);
        AppSettings.otgState = intent.getIntExtra("otg", 0);
        AppSettings.dataOnState = intent.getIntExtra("dataon", 0);
        // The boolean is stored as 1 or 0, because EventReporter tests connectState == 1.
        AppSettings.connectState = intent.getBooleanExtra("connect", false) ? 1 : 0;
        AppSettings.bondState = intent.getBooleanExtra("bond", false);
        AppSettings.deviceName = intent.getStringExtra("name");
        AppSettings.macAddress = intent.getStringExtra("mac");
        AppSettings.firmwareVersion = intent.getStringExtra("gver");
        AppSettings.peripheralType = intent.getIntExtra("peripheral_type", 0);
        AppSettings.batteryType = intent.getIntExtra("battery_type", 0);
        AppSettings.usbType = intent.getIntExtra("usb_type", 0);

        // This branch runs only when x9 is -1, whether absent or sent as -1, so x9StateDefault can
        // only become -1 here.
        if (AppSettings.x9State == -1) {
            AppSettings.x9StateDefault = AppSettings.x9State;
        }
        // x9TypeDefault follows any type code other than 1, including -1 when the extra is absent.
        if (AppSettings.x9TypeCode != 1) {
            AppSettings.x9TypeDefault = AppSettings.x9TypeCode;
        }
    }

    /**
     * Each call starts its own new thread running FetchRunnable with the url and handler, and
     * returns without waiting for it.
     */
    public static void fetchInBackground(String url, Handler handler) {
        Thread thread = new Thread(new FetchRunnable(url, handler));
        thread.start();
    }
}
