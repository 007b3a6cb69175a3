/*
 * Volley string request that sends a caller-supplied map as form parameters; Volley reads
 * getParams when it encodes a POST or PUT body.
 */
package com.tormeren.config2;

import java.util.Map;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

/**
 * POST request that sends the given parameters.
 */
class BehaviorRequest extends StringRequest {

	private final Map params;

	BehaviorRequest(int method, String url,
			Listener responseListener, ErrorListener errorListener, Map params) {
		super(method, url, responseListener, errorListener);
		// Kept by reference, so later edits to the map still reach the body.
		this.params = params;
	}
	
	@Override
	protected Map getParams() {

		return params;
	}

}
