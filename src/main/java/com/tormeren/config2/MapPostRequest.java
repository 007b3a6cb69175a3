/*
 * A Volley StringRequest whose getParams returns the map given to the constructor, which Volley
 * form-encodes as the body; the map is kept by reference, not copied.
 */
package com.tormeren.config2;

import java.util.Map;

class MapPostRequest extends com.android.volley.toolbox.StringRequest {

    private final Map bodyParams;

    MapPostRequest(int method, String url,
            com.android.volley.Response.Listener listener,
            com.android.volley.Response.ErrorListener errorListener,
            Map bodyParams) {
        super(method, url, listener, errorListener);
        this.bodyParams = bodyParams;
    }

    @Override
    protected Map getParams() {
        return bodyParams;
    }
}
