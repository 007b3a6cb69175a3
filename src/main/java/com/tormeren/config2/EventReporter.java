/*
 * Sends usage and firmware events to a stats server. reportEvent builds a map of device and
 * session data and links the events of each module id into numbered steps. lastEventMaps holds the
 * last map sent per module, and eventSentFlags records whether the server acknowledged step 1,
 * which EventResponseListener sets. The other methods post form parameters through RequestSender.
 * reportFirmwareUpgradeFailure skips a post that matches the last failure
 * FirmwareUpgradeApiCallback saved after a successful send. The name arrays are read from
 * appContext when the class first loads, so AppConfig.appContext must already be set.
 */
package com.tormeren.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.tormeren.floating.FloatingConfig;
import com.game.motionelf.StringResourceIds;

public class EventReporter {

    /**
     * Event names that restart the step chain at step 1 for module 10001.
     */
    public static final String[] gameEventNames = new String[] {
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_278),
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_279)
    };

    /**
     * Event names that restart the step chain at step 1 for module 112.
     */
    public static final String[] upgradeEventNames = new String[] {
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_374),
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_375),
            AppConfig.appContext.getString(StringResourceIds.str_lib_text_376)
    };

    /**
     * Keyed by the boxed module id; the value is null or the map from the last request actually
     * queued.
     */
    static Map lastEventMaps = new HashMap();
    /**
     * Keyed by module id; false while a chain's step-1 request has not been acknowledged.
     */
    static Map eventSentFlags = new HashMap();

    // Report an event if conditions are met (mode == "0" or special moduleId 106)
    public static void reportEvent(int moduleId, String eventName) {
        Log.e("mydatatest", "onEvent moduleID:" + moduleId + "  eventName:" + eventName);

        // The log line above runs for every call; after it, reporting stops unless reportMode is
        // "0" or the module is 106.
        if (!AppConfig.reportMode.equals("0") && moduleId != 106) return;

        // The filter is checked with the incoming id, before 10001 is remapped, so the game name
        // list applies.
        boolean filtered = isFilteredEvent(moduleId, eventName);

        switch (moduleId) {
            // 10001 becomes 102 to 105 depending on the prefix of FloatingConfig.mode and stays
            // 10001 if no prefix matches; all state from here on is keyed by the remapped id.
            case 10001:
                if (FloatingConfig.mode.startsWith("com.netease.hyxd")) {
                    moduleId = 102;
                } else if (FloatingConfig.mode.startsWith("com.tencent.tmgp.cf")) {
                    moduleId = 103;
                } else if (FloatingConfig.mode.startsWith("com.netease.zjz")) {
                    moduleId = 104;
                } else if (FloatingConfig.mode.startsWith("com.tencent.cldts")) {
                    moduleId = 105;
                }
                break;
        }

        // Build event data map
        Map eventData = new HashMap();
        eventData.put("os", "Android");
        eventData.put("manufacture", Build.MANUFACTURER);
        eventData.put("model", Build.MODEL);
        eventData.put("firmware_revision", AppSettings.firmwareVersion);
        eventData.put("sys_version", Build.VERSION.RELEASE);
        eventData.put("driver_version", AppHelper.formatVersionDigits(AppSettings.driverState));
        eventData.put("game", FloatingConfig.mode);
        eventData.put("gamepad", AppSettings.deviceName);
        eventData.put("version", AppHelper.getAppVersionName());
        eventData.put("imei", AppHelper.getMacAddress3(AppConfig.appContext));
        eventData.put("device_id", AppSettings.macAddress);
        eventData.put("title", eventName);
        eventData.put("uid", String.valueOf(1));
        eventData.put("appid", String.valueOf(moduleId));
        eventData.put("apiversion", "1.10");

        // activate_type is filled only when driverState is positive; the text is chosen by
        // rootState == 1, and otherwise it is empty.
        if (AppSettings.driverState > 0) {
            String activateType = AppSettings.rootState == 1
                    ? AppConfig.appContext.getString(StringResourceIds.str_lib_text_377)
                    : AppConfig.appContext.getString(StringResourceIds.str_lib_text_378);
            eventData.put("activate_type", activateType);
        } else {
            eventData.put("activate_type", "");
        }

        // connect_type is filled only when connectState is 1, with the text chosen by bondState.
        if (AppSettings.connectState == 1) {
            String connectType = AppSettings.bondState
                    ? AppConfig.appContext.getString(StringResourceIds.str_lib_text_379)
                    : AppConfig.appContext.getString(StringResourceIds.str_lib_text_380);
            eventData.put("connect_type", connectType);
        } else {
            eventData.put("connect_type", "");
        }

        // A new chain starts when there is no previous map or the name is filtered: the step is 1,
        // parent is empty, top is this name, and the module's flag and last map are reset.
        if (lastEventMaps.get(moduleId) == null || filtered) {
            eventData.put("step", String.valueOf(1));
            eventData.put("parent", "");
            eventData.put("top", eventName);

            eventSentFlags.put(moduleId, false);
            lastEventMaps.put(moduleId, null);
        } else {
            // This continues the chain: a previous map with step "2", title "A" and top "S" gives
            // step "3", parent "A" and top "S".
            int nextStep = Integer.parseInt((String) ((Map) lastEventMaps.get(moduleId)).get("step")) + 1;
            eventData.put("step", String.valueOf(nextStep));
            eventData.put("parent", ((Map) lastEventMaps.get(moduleId)).get("title"));
            eventData.put("top", ((Map) lastEventMaps.get(moduleId)).get("top"));
        }

        // Method 1 is Volley's POST, and MapPostRequest sends eventData as the form body.
        MapPostRequest request = new MapPostRequest(
                1,
                "http://data.stats.example/pandora/addBehaviour",
                new EventResponseListener(moduleId),
                new EventErrorListener(),
                eventData);

        // Send request unless it's a filtered duplicate
        if ((lastEventMaps.get(moduleId) == null ||
                ((Boolean) eventSentFlags.get(moduleId)).booleanValue()) &&
                moduleId != 100 && moduleId != 110 && moduleId != 111 &&
                moduleId != 112 && moduleId != 115 && moduleId != 116 &&
                moduleId != 118) {
            // The request is queued when a chain starts or after step 1 was acknowledged, and
            // never for modules 100, 110, 111, 112, 115, 116 or 118. An event that arrives before
            // the acknowledgement is dropped and does not advance the step.
            AppConfig.requestQueue.add(request);
            lastEventMaps.put(moduleId, eventData);
        }
    }

    // Check if event should be filtered based on moduleId and event name
    private static boolean isFilteredEvent(int moduleId, String eventName) {
        // Only modules 10001 and 112 have filter lists; every other id is never filtered.
        switch (moduleId) {
            case 10001:
                return containsEvent(gameEventNames, eventName);
            case 112:
                return containsEvent(upgradeEventNames, eventName);
            default:
                return false;
        }
    }

    private static boolean containsEvent(String[] list, String eventName) {
        // List.contains uses equals, so the match is exact and case-sensitive.
        return Arrays.asList(list).contains(eventName);
    }

    // Report app count data
    public static void reportAppCount(String json) {
        // The given JSON text is posted as the "data" field, with a fixed "platform" value.
        HashMap params = new HashMap();
        params.put("platform", "Android");
        params.put("data", json);

        RequestSender.send(
                "http://data.stats.example/api/appcount/manage",
                "http://data.stats.example/api/appcount/manage",
                params,
                new AppCountApiCallback(
                        AppConfig.appContext.getApplicationContext(),
                        ResponseHandler.responseListener,
                        ResponseHandler.errorListener));
    }

    // Upload guide data
    public static void uploadGuideData(String data) {
        HashMap params = new HashMap();
        params.put("data", data);

        RequestSender.send(
                "http://data.stats.example/api/android/guidenew",
                "http://data.stats.example/api/android/guidenew",
                params,
                new GuideApiCallback(
                        AppConfig.appContext.getApplicationContext(),
                        ResponseHandler.responseListener,
                        ResponseHandler.errorListener));
    }

    // Report firmware upgrade success
    public static void reportUpgradeSuccess(String deviceType) {
        // For example, "X" posts the text "X_success" as the data field.
        reportAppCount(deviceType + "_success");
    }

    // Report firmware upgrade failure (deduplicated via SharedPreferences)
    public static void reportFirmwareUpgradeFailure(String deviceType, String errorInfo) {
        SharedPreferences prefs =
                AppConfig.appContext.getSharedPreferences("sp_name_main", Context.MODE_PRIVATE);
        // Holds the JSON of the last failure whose post succeeded, or null if none was saved.
        String savedData = prefs.getString("tormeren_event_upgrade_fail", null);

        if (savedData != null) {
            try {
                JSONObject cached = new JSONObject(savedData);
                String cachedDeviceType = cached.getString("device_type");
                String cachedErrorInfo = cached.getString("error_info");
                String cachedAppVersion = cached.getString("app_version");

                // A post is skipped only when the device type, error info and current app version
                // all match; a new app version reports the same failure again. A malformed saved
                // value throws, is caught, and the post goes ahead.
                if (cachedDeviceType.equals(deviceType) && cachedErrorInfo.equals(errorInfo) &&
                        cachedAppVersion.equals(AppHelper.getAppVersionName())) {
                    Logger.log("upgradefailed post return");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap params = new HashMap();
        params.put("device_type", deviceType);
        params.put("manufacture", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("error_info", errorInfo);
        params.put("app_version", AppHelper.getAppVersionName());

        Logger.log("ready post:" + params.toString());

        // The values and prefs go to the callback so this failure is recorded only after the
        // server answers; a failed post stores nothing and is retried on the next call.
        RequestSender.send(
                "http://data.stats.example/api/appcount/firmwareUpdateFile",
                "http://data.stats.example/api/appcount/firmwareUpdateFile",
                params,
                new FirmwareUpgradeApiCallback(
                        AppConfig.appContext.getApplicationContext(),
                        ResponseHandler.responseListener,
                        ResponseHandler.errorListener,
                        deviceType,
                        errorInfo,
                        prefs));
    }
}
