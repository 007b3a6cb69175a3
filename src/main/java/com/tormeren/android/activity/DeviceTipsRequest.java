package com.tormeren.android.activity;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Tips request whose form parameters send the action name and the device manufacturer.
 */
class DeviceTipsRequest extends com.android.volley.toolbox.z {
    final FragmentA fragment;

    DeviceTipsRequest(final FragmentA fragment, final int method, final String url, final com.android.volley.x listener, final com.android.volley.w errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    protected Map<String, String> a() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("action", "getDeviceTips");
        // Build.MANUFACTURER lets the reply be specific to the device maker.
        map.put("manufacture", Build.MANUFACTURER);
        return map;
    }
}
