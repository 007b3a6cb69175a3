/*
 * Reports a result for the controller: what 0 shows one toast, tells FloatingConfig the config
 * changed and forwards 0 to the parent handler; what 1 only shows a different toast. Other codes
 * do nothing.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormeren.config2.AppConfig;
import com.tormeren.floating.FloatingConfig;
import com.game.motionelf.StringResourceIds;

class ResultToastHandler extends Handler {
	final FloatingSettingConfig controller;

	ResultToastHandler(FloatingSettingConfig controller) {
		super();
		this.controller = controller;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Toast.makeText(
					controller.context,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_310),
					0)
					.show();
			FloatingConfig.notifyConfigChanged();
			controller.parentHandler.sendEmptyMessage(0);
			break;
		case 1:
			Toast.makeText(
					controller.context,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_311),
					0)
					.show();
			break;
		}
	}

}
