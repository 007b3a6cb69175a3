/*
 * Volley string request that carries a caller-supplied map as its form parameters; Volley reads
 * getParams when it builds the body of a POST or PUT.
 */
package com.tormeren.config2;

class HeaderRequest extends com.android.volley.toolbox.StringRequest {
	private final java.util.Map map;
	
	HeaderRequest(int method, String sandbox$, com.android.volley.Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener, java.util.Map map) {
		super(method, sandbox$, listener, errorListener);
		this.map = map;
	}

	// supplies the caller's map to the request
	@Override
	protected java.util.Map getParams() {
		return map;
	}
}
