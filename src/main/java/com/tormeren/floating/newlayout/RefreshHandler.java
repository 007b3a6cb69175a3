/*
 * On what 0, empties the import window's cloud lists and refills them, so repeated loads do not
 * stack rows; other codes are ignored.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final ConfigImportWindow panel;

	RefreshHandler(ConfigImportWindow panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) {
			panel.cloudEntries.clear();
			panel.cloudNames.clear();
			panel.loadCloudConfigs();
		}
	}

}
