package com.android.motionelf;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tormeren.config2.Logger;

/**
 * Logs a failed usage report; nothing here retries it.
 */
class ReportErrorListener implements Response.ErrorListener {
    final RemoteDataReporter owner;

    ReportErrorListener(RemoteDataReporter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.info("Remote report error:" + error.getMessage());
    }
}
