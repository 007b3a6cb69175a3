/*
 * Volley POST that sends an app-start report. It turns the stored JSON start record into form
 * parameters, adds the update channel from manifest metadata, and logs each value. FZApplication
 * builds it from SharedPreferences data and queues it, and separate listeners handle the reply.
 */
package com.game.motionelf;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AppStartRequest extends StringRequest {
    final FZApplication app;

    /**
     * Parsed start record: getParams reads ten string keys from it, while startAppReport only
     * checks that deviceID is present and non-empty.
     */
    private final JSONObject appInfo;

    AppStartRequest(FZApplication fzapplication, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, JSONObject info)
    {
        super(method, url, listener, errorListener);
        app = fzapplication;
        appInfo = info;
    }

    @Override
    public Map getHeaders() throws com.android.volley.AuthFailureError {
        return super.getHeaders();
    }

    /**
     * Volley calls this to build the POST body.
     */
    @Override
    public Map getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A missing key makes getString throw into the catch, and the keys already put stay in the
        // map. For example, a record without "connectType" is sent with only method, deviceID and
        // deviceName, and none of the values are logged.
        try {
            params.put("method", AppHelper.getMetaData("TORMEREN_UPDATE_CHANNEL"));
            params.put("deviceID", appInfo.getString("deviceID"));
            params.put("deviceName", appInfo.getString("deviceName"));
            params.put("connectType", appInfo.getString("connectType"));
            params.put("driverVersion", appInfo.getString("driverVersion"));
            params.put("firmwareVersion", appInfo.getString("firmwareVersion"));
            params.put("appPkgName", appInfo.getString("appPkgName"));
            params.put("appVersion", appInfo.getString("appVersion"));
            params.put("sysVersion", appInfo.getString("sysVersion"));
            params.put("manufacture", appInfo.getString("manufacture"));
            params.put("model", appInfo.getString("model"));
            Logger.log("post method:" + params.get("method"));
            Logger.log("post deviceID:" + params.get("deviceID"));
            Logger.log("post deviceName:" + params.get("deviceName"));
            Logger.log("post connectType:" + params.get("connectType"));
            Logger.log("post driverVersion:" + params.get("driverVersion"));
            Logger.log("post firmwareVersion:" + params.get("firmwareVersion"));
            Logger.log("post appPkgName:" + params.get("appPkgName"));
            Logger.log("post appVersion:" + params.get("appVersion"));
            Logger.log("post sysVersion:" + params.get("sysVersion"));
            Logger.log("post manufacture:" + params.get("manufacture"));
            Logger.log("post model:" + params.get("model"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("ERR1");
        }

        return params;
    }
}
