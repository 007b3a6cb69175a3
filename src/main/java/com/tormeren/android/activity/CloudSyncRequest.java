/*
 * Handles the server reply to a plain cloud sync call: an "err" of 0 saves the current config
 * locally and shows status 1, any other value shows status 2, and a network error logs the message
 * and shows status 8.
 */
package com.tormeren.android.activity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.tormeren.config2.Logger;
import com.tormeren.config2.ResponseHandler;

class CloudSyncRequest extends ResponseHandler {
    final Activity_Config_Cloud_Sync syncActivity;

    CloudSyncRequest(final Activity_Config_Cloud_Sync syncActivity, final Context context, final com.android.volley.Response.Listener responseListener, final com.android.volley.Response.ErrorListener errorListener) {
        super(context, responseListener, errorListener);
        this.syncActivity = syncActivity;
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
            final int error = json.getInt("err");
            if (error == 0) {
                // Saving runs before the status update, so if saveConfig throws, status 1 is never
                // shown.
                this.syncActivity.saveConfig(this.syncActivity.configName, false);
                this.syncActivity.showStatus(1);
            }
            else {
                this.syncActivity.showStatus(2);
            }
        }
        catch (JSONException e) {
            // A reply that is not JSON or lacks "err" ends here and leaves the status unchanged.
            e.printStackTrace();
        }
    }
}
