/*
 * Receives the outcome of a cloud download and passes a config on to the window's config-load
 * handler. Each code first clears CloudSyncTask.isDownloading, so a later local read may start a
 * new download. Code 0 sends the default gamepad config directly. Code 1 loads the cloud config
 * under the mode's converted cloud name, and code 2 uses the raw mode string.
 */
package com.tormeren.floating;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config2.Logger;
import com.tormeren.config.CloudSyncTask;
import com.tormeren.config.ConfigStore;
import com.tormeren.config.DefaultConfigs;

class DownloadHandler extends Handler
{
	final FloatingWindow window;

	DownloadHandler(FloatingWindow window)
	{
		super();
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
			{
				Logger.log("mhandlerDownLoad 0");
				CloudSyncTask.isDownloading = false;
				Message msg2 = new Message();
				msg2.what = 0;

				msg2.obj = DefaultConfigs.gamepadDefault();

				window.configLoadHandler.sendMessage(msg2);
				break;
			}
			case 1:
			{
				Logger.log("mhandlerDownLoad 1");
				CloudSyncTask.isDownloading = false;
				ConfigStore.loadCloudAsync(ConfigStore.toCloudName(FloatingConfig.mode), window.configLoadHandler);
				break;
			}
			case 2:
			{
				Logger.log("mhandlerDownLoad 2");
				CloudSyncTask.isDownloading = false;

				String p = FloatingConfig.mode;
				ConfigStore.loadCloudAsync(p, window.configLoadHandler);
				break;
			}
		}
	}

}
