/*
 * Routes a successful Volley string response to the wrapped ResponseHandler's abstract onResponse.
 */
package com.tormeren.config2;

import com.android.volley.Response.Listener;

/**
 * Response监听
 */
class ResponseAdapter implements Listener<String> {

	final ResponseHandler handler;

	ResponseAdapter(ResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResponse(String response) {
		handler.onResponse(response);
    }
}
