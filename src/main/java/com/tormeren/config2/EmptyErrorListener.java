package com.tormeren.config2;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * Response监听
 */
class EmptyErrorListener implements ErrorListener {
	/**
	 * 请求错误监听
	 * @param error
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
	

}
