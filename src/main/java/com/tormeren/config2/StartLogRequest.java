/*
 * Volley string request that sends one string payload as the sole form parameter, named data.
 */
package com.tormeren.config2;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

class StartLogRequest extends StringRequest {
	private final String payload;

	StartLogRequest(int method, String url,
			Listener responseListener, ErrorListener errorListener, String payload) {
		super(method, url, responseListener, errorListener);
		this.payload = payload;
	}
	
	@Override
	protected Map getParams() {
		// A fresh map on each call; a null payload is still put under data.
		Map map = new HashMap();
		map.put("data", this.payload);
		return map;
	}

}
