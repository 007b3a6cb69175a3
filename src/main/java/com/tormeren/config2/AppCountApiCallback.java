package com.tormeren.config2;

import android.content.Context;

import com.android.volley.ac;

class AppCountApiCallback extends ResponseHandler {
    AppCountApiCallback(Context context,
                        com.android.volley.x listener,
                        com.android.volley.w errorListener) {
        super(context, listener, errorListener);
    }

    @Override
    public void onError(ac error) {
        Logger.log(error.getMessage());
    }

    @Override
    public void onResponse(String response) {
        // No action needed on success
    }
}
