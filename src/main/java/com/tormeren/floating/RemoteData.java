/*
 * Sends one behaviour event per call. getInstance hands out one shared instance, and init stores
 * the context that reportUserBehavior later uses for the MAC address lookup, so init has to run
 * first. Each report builds a map of device, app version and event fields and posts it through
 * AppHelper.postBehaviorLog.
 */
package com.tormeren.floating;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.tormeren.config2.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the user's game and app launches (Lib_Request.URL_USER_BEHAVIOR).
 */
public class RemoteData {

	public static String URL_USER_BEHAVIOR = "http://data.app.example/api/android/userBehavior";

	private static RemoteData instance = null;
	private Context context = null;

	public static RemoteData getInstance() {
		if (instance == null) {
			instance = new RemoteData();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void reportUserBehavior(RequestQueue requestQueue, int driver, boolean isCfg, String eventType, String eventPkg) {
		// A null queue drops the event without posting anything.
		if (requestQueue == null) {
			return;
		}
		Map params = new HashMap();
		params.put("mac", AppHelper.getMacAddress3(context));
		params.put("version", AppHelper.getAppVersionName());
		params.put("driver", String.valueOf(driver));
		params.put("isCfg", String.valueOf(isCfg));
		params.put("eventType", eventType);
		params.put("eventPkg", eventPkg);
		AppHelper.postBehaviorLog(URL_USER_BEHAVIOR, params);
	}
}
