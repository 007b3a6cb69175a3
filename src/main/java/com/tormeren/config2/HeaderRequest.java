package com.tormeren.config2;

class HeaderRequest extends com.android.volley.toolbox.z {
	private final java.util.Map map;
	
	HeaderRequest(int method, String sandbox$, com.android.volley.x listener,
			com.android.volley.w errorListener, java.util.Map map) {
		super(method, sandbox$, listener, errorListener);
		this.map = map;
	}

	// supplies the caller's map to the request
	@Override
	protected java.util.Map a() {
		return map;
	}
}
