package com.tormeren.config2;

import java.util.Map;

class MapPostRequest extends com.android.volley.toolbox.z {

    private final Map bodyParams;

    MapPostRequest(int method, String url,
            com.android.volley.x listener,
            com.android.volley.w errorListener,
            Map bodyParams) {
        super(method, url, listener, errorListener);
        this.bodyParams = bodyParams;
    }

    @Override
    protected Map a() {
        return bodyParams;
    }
}
