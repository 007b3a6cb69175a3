/*
 * Logs the message of a failed behaviour report without retrying it.
 */
package com.tormeren.config2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of the behaviour reports (EventReporter.reportEvent).
 */
class EventErrorListener implements Response.ErrorListener {

    EventErrorListener() {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Concatenation writes "null" when the error carries no message.
        Logger.log("event report error:" + error.getMessage());
    }
}
