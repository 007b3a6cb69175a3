/*
 * Handles results of the import-window flow for a FloatingSettingConfig controller. Codes 0 and 1
 * each show their own toast, close the record task and forward 0 to the parent handler. Code 3
 * replaces the import window with a new one, and 404 only closes the record task.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.StringResourceIds;

class ConfigHandler extends Handler {
	final FloatingSettingConfig controller;

	ConfigHandler(FloatingSettingConfig controller) {
		super();
		this.controller = controller;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Toast.makeText(
					controller.context,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_281),
					0)
					.show();
			controller.stopRecordTask();
			controller.parentHandler.sendEmptyMessage(0);
			break;
		case 1:
			Toast.makeText(
					controller.context,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_282),
					0)
					.show();
			controller.stopRecordTask();
			controller.parentHandler.sendEmptyMessage(0);
			break;
		case 3:
			if (controller.recordTask != null) {
				controller.recordTask.dismiss();
			}
			// The old window is dismissed first, so its overlay view is removed before the new
			// window adds its own.
			controller.recordTask = new ConfigImportWindow(controller.context,
					controller.settingHandler);
			controller.stopRecordTask();
			break;
		case 404:
			controller.stopRecordTask();
			break;
		}
	}

}
