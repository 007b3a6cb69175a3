/*
 * Volley success callback for the app-start report; it casts the reply to String, which its paired
 * StringRequest supplies, and logs it.
 */
package com.game.motionelf;

import com.android.volley.Response;
import com.tormeren.config2.Logger;

class ResponseListener implements Response.Listener {
    final FZApplication app;

    ResponseListener(FZApplication fzapplication)
    {
        super();
        app = fzapplication;
    }

    @Override
    public void onResponse(Object obj) {
        logResponse((String) obj);
    }

    public void logResponse(String response) {
        Logger.log("response:" + response);
    }
}
