/*
 * Handles the outcome of ConfigStore.updateProfile for the import window: what 0 shows a toast,
 * tells FloatingConfig the config changed and forwards 0 to the window's parent handler; what 1
 * only shows a different toast.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormeren.config2.AppConfig;
import com.tormeren.floating.FloatingConfig;
import com.game.motionelf.StringResourceIds;

class SyncResultHandler extends Handler {
	final ConfigImportWindow panel;

	SyncResultHandler(ConfigImportWindow panel) {
		super();
		this.panel = panel;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Toast.makeText(
					panel.context,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_77),
					0)
					.show();
			FloatingConfig.notifyConfigChanged();
			panel.parentHandler.sendEmptyMessage(0);
			break;
		case 1:
			Toast.makeText(
					panel.context,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_292),
					0)
					.show();
			break;
		}
	}

}
