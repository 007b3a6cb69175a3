/*
 * Parses the tips reply and, when "err" is 0, passes the "tips_1" string to the fragment and then
 * refreshes its connection state; any other err value is ignored.
 */
package com.tormeren.android.activity;

import org.json.JSONException;
import org.json.JSONObject;

class TipsResponseListener implements com.android.volley.Response.Listener<String> {
    final FragmentA fragment;

    TipsResponseListener(final FragmentA fragment) {
        this.fragment = fragment;
    }

    public void onResponse(final String object) {
        this.parseTips(object);
    }

    public void parseTips(final String s) {
        try {
            final JSONObject json = new JSONObject(s);
            final int error = json.getInt("err");
            if (error == 0) {
                // "data" is read as a string and parsed a second time, so it may arrive either as
                // nested JSON text or as an object.
                final String data = json.getString("data");
                final JSONObject dataJson = new JSONObject(data);
                this.fragment.loadTips(dataJson.getString("tips_1"));
                this.fragment.refreshConnectionState();
            }
        }
        catch (JSONException e) {
            // Malformed JSON or a missing key is only printed, and loadTips and
            // refreshConnectionState are then skipped.
            e.printStackTrace();
        }
    }
}
