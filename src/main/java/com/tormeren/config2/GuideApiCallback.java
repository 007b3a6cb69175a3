/*
 * Response handler for the guide-data post made by EventReporter.uploadGuideData: a failure is
 * logged with its message, and success needs no action.
 */
package com.tormeren.config2;

import android.content.Context;

import com.android.volley.VolleyError;

class GuideApiCallback extends ResponseHandler {
    GuideApiCallback(Context context,
                     com.android.volley.Response.Listener listener,
                     com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
    }

    @Override
    public void onError(VolleyError error) {
        Logger.log(error.getMessage());
    }

    @Override
    public void onResponse(String response) {
        // No action needed on success
    }
}
