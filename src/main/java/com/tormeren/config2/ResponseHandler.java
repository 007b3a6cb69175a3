/*
 * Base for request callbacks; its getters give Volley adapters that forward to the subclass's
 * onResponse and onError.
 */
package com.tormeren.config2;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

public abstract class ResponseHandler {
	public Context context;
	/**
	 * Static, so shared by all instances; the constructor and getResponseListener each overwrite
	 * it.
	 */
	public static Listener responseListener;
	public static ErrorListener errorListener;
	public ResponseHandler(Context context,Listener responseListener,ErrorListener errorListener) {
		this.context = context;
		ResponseHandler.responseListener = responseListener;
		ResponseHandler.errorListener = errorListener;
	}

	public Listener getResponseListener() {
		// A new adapter on each call replaces the listener the constructor stored.
		responseListener=new ResponseAdapter(this);
		return responseListener;
	}
	
	public abstract void onResponse(String response);
	
	public ErrorListener getErrorListener() {
		errorListener = new ErrorAdapter(this);
		return errorListener;
	}
	
	public abstract void onError(VolleyError error);
	
}
