/*
 * Closes the controller's shape task: what 0 first forwards 0 to the parent handler, 404 only
 * closes, and other codes are ignored.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final FloatingSettingConfig controller;

	DismissHandler(FloatingSettingConfig controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			controller.parentHandler.sendEmptyMessage(0);
			controller.stopShapeTask();
			break;
		case 404:
			controller.stopShapeTask();
			break;
		}
	}

}
