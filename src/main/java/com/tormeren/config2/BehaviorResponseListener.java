/*
 * Volley success callback that logs the response together with the parameters that were sent, held
 * from construction.
 */
package com.tormeren.config2;

import java.util.Map;

import com.android.volley.Response.Listener;

/**
 * Response监听
 */
class BehaviorResponseListener implements Listener<String> {
	
	private final Map params;


	/**
	 * 回调参数
	 */
	BehaviorResponseListener(Map params){
		this.params = params;
	}
	
	@Override
	public void onResponse(String response) {
		// params must be non-null here, or toString throws.
		Logger.log("Lib_Request.URL_USER_BEHAVIOR POST onResponse:"
                    + response.toString()+"  MapData:"+ params.toString());
    }
}
