/*
 * Logs a failed tips request's message and does nothing else, so the fragment's tips stay as they
 * were.
 */
package com.tormeren.android.activity;

import com.tormeren.config2.Logger;

class TipsErrorListener implements com.android.volley.Response.ErrorListener {
    final FragmentA fragment;

    TipsErrorListener(final FragmentA fragment) {
        this.fragment = fragment;
    }

    public void onErrorResponse(final com.android.volley.VolleyError error) {
        Logger.log(error.getMessage());
    }
}
