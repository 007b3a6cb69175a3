/*
 * Volley success listener for reportEvent requests: when the module's last queued map is at step
 * 1, it marks the chain as acknowledged in eventSentFlags so later events can continue it. The map
 * is read when the response arrives, not when the request was sent.
 */
package com.tormeren.config2;

import android.util.Log;

import java.util.Map;

class EventResponseListener implements com.android.volley.Response.Listener {

    private final int moduleId;

    EventResponseListener(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void onResponse(Object response) {
        onEventResponse((String) response);
    }

    public void onEventResponse(String response) {
        Log.e("mydatatest", response.toString());
        int currentStep = Integer.parseInt(
                (String) ((Map) EventReporter.lastEventMaps.get(moduleId)).get("step"));
        if (currentStep == 1) {
            EventReporter.eventSentFlags.put(moduleId, true);
        }
    }
}
