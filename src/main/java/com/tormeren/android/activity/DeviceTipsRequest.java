/*
 * A Volley string request whose form parameters ask for device tips, naming the phone maker from
 * Build.MANUFACTURER.
 */
package com.tormeren.android.activity;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

class DeviceTipsRequest extends com.android.volley.toolbox.StringRequest {
    final FragmentA fragment;

    DeviceTipsRequest(final FragmentA fragment, final int method, final String url, final com.android.volley.Response.Listener<String> listener, final com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    /**
     * Volley sends these parameters as the request body only for POST or PUT; with GET they are
     * not added to the url.
     */
    protected Map<String, String> getParams() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("action", "getDeviceTips");
        map.put("manufacture", Build.MANUFACTURER);
        return map;
    }
}
