/*
 * Volley error callback for the app-start report; it logs the error's message and does nothing
 * else.
 */
package com.game.motionelf;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tormeren.config2.Logger;

class ReportErrorListener implements Response.ErrorListener {
    final FZApplication app;

    ReportErrorListener(FZApplication fzapplication)
    {
        super();
        app = fzapplication;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = error.getMessage();
        Logger.log("error:" + errorMsg);
    }
}
