/*
 * Shows each message's obj as a toast through AppHelper; obj must be a String or the cast throws.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config2.AppHelper;

class LogHandler extends Handler {
	final FloatingSettingConfig controller;

	LogHandler(FloatingSettingConfig controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message message) {
		AppHelper.showToast((String) message.obj);
	}

}
