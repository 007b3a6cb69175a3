/*
 * Volley success listener that ignores the response string entirely.
 */
package com.tormeren.config2;

import com.android.volley.Response.Listener;

class EmptyResponseListener implements Listener<String> {
	@Override
	public void onResponse(String response) {
		
	}
}
