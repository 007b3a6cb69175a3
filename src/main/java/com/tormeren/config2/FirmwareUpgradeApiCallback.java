/*
 * Callback for the firmware-failure post. On success it saves the device type, the error info and
 * the current app version as JSON under "tormeren_event_upgrade_fail" in the given prefs, which
 * reportFirmwareUpgradeFailure compares against to skip repeats. An error is only logged, so
 * nothing is stored and the same failure is posted again later.
 */
package com.tormeren.config2;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareUpgradeApiCallback extends ResponseHandler {

    private final String deviceType;
    private final String errorInfo;
    private final SharedPreferences prefs;

    FirmwareUpgradeApiCallback(Context context,
                               com.android.volley.Response.Listener listener,
                               com.android.volley.Response.ErrorListener errorListener,
                               String deviceType,
                               String errorInfo,
                               SharedPreferences prefs) {
        super(context, listener, errorListener);
        this.deviceType = deviceType;
        this.errorInfo = errorInfo;
        this.prefs = prefs;
    }

    @Override
    public void onError(VolleyError error) {
        Logger.log(error.getMessage());
    }

    @Override
    public void onResponse(String response) {
        JSONObject data = new JSONObject();
        try {
            data.put("device_type", deviceType);
            data.put("error_info", errorInfo);
            // The version is read when the response arrives, which is the value the duplicate
            // check compares with.
            data.put("app_version", AppHelper.getAppVersionName());

            // commit writes synchronously, so an immediate later report already sees the saved
            // failure.
            prefs.edit().putString(
                    "tormeren_event_upgrade_fail", data.toString()).commit();
            Logger.log("save data!!!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
