/*
 * Bridges a finished cloud download to the import window: on what 1 it loads the mode's cloud
 * config asynchronously and hands the result to the window's refreshHandler, which rebuilds the
 * cloud list.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config.ConfigStore;
import com.tormeren.config2.Logger;
import com.tormeren.floating.FloatingConfig;

class CloudDownloadHandler extends Handler {
	final ConfigImportWindow panel;

	CloudDownloadHandler(ConfigImportWindow panel) {
		super();
		this.panel = panel;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			Logger.log("mhandlerDownLoad 1");
			String cloudFile = ConfigStore.toCloudName(FloatingConfig.mode);
			ConfigStore.loadCloudAsync(cloudFile, panel.refreshHandler);
		}
	}

}
