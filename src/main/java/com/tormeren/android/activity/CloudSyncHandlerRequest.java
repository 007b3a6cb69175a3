/*
 * Handles the server reply to a cloud sync call in one of two modes, chosen by whether a Handler
 * was passed. Without one it updates the activity directly, showing status 5 and saving the config
 * on success or status 6 otherwise. With one it only posts message 1 on success or 0 otherwise,
 * the two cases CloudOverwriteHandler handles. A network error logs its message and shows status 8
 * in both modes.
 */
package com.tormeren.android.activity;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.tormeren.config2.Logger;
import com.tormeren.config2.ResponseHandler;

class CloudSyncHandlerRequest extends ResponseHandler {
    final Activity_Config_Cloud_Sync syncActivity;

    private final Handler handler;

    CloudSyncHandlerRequest(final Activity_Config_Cloud_Sync syncActivity, final Context context, final com.android.volley.Response.Listener responseListener, final com.android.volley.Response.ErrorListener errorListener, final Handler handler) {
        super(context, responseListener, errorListener);
        this.syncActivity = syncActivity;
        this.handler = handler;
    }

    @Override
    public void onError(final com.android.volley.VolleyError error) {
        Logger.log(error.getMessage());
        this.syncActivity.showStatus(8);
    }

    @Override
    public void onResponse(final String response) {
        Logger.log("response: " + response);
        try {
            final JSONObject json = new JSONObject(response);
            // getInt throws JSONException when "err" is missing or not numeric; the catch below
            // only prints it, so no status or message follows.
            final int error = json.getInt("err");
            if (error == 0) {
                if (this.handler == null) {
                    this.syncActivity.showStatus(5);
                    // configName is read from the activity when the reply arrives, not when the
                    // request was built.
                    this.syncActivity.saveConfig(this.syncActivity.configName, false);
                }
                else {
                    this.handler.sendEmptyMessage(1);
                }
            }
            else if (this.handler == null) {
                this.syncActivity.showStatus(6);
            }
            else {
                this.handler.sendEmptyMessage(0);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
