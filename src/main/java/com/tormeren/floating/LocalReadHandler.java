/*
 * Decides where the current mode's config comes from. Code 0 checks the stored bundle: when the
 * bundle is missing or the current peripheral's list is empty it reports false, and an empty list
 * with a ConfigItem in obj stores that item. Any other code reports false and then falls back in
 * order to a legacy ".x9.cfg" file, a ".cloud.fdg" file, or a new download. Results go on to
 * configLoadHandler or downloadHandler. In debug mode only code 0 does anything, and it reports
 * true.
 */
package com.tormeren.floating;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.tormeren.config.CloudSyncTask;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.game.motionelf.StringResourceIds;

import java.io.File;

class LocalReadHandler extends Handler
{
	final FloatingWindow window;

	LocalReadHandler(FloatingWindow window)
	{
		super();
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (!FloatingConfig.debugMode)
		{
			Logger.log("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
			Logger.log("handlerReadLocal 000");
			if (msg.what == 0)
			{
				Logger.log("handlerReadLocal 111");
				ConfigBundle result = ConfigStore.getLocal(FloatingConfig.mode);
				if (result != null)
				{
					// Peripheral type 1 checks keydMosList, type 2 checks v1List and any other
					// type checks gamepadList; type 2 with an empty v1List counts as no config.
					if((AppSettings.peripheralType == 1 ? result.keydMosList : AppSettings.peripheralType == 2 ? result.v1List : result.gamepadList).size() == 0)
					{
						window.handleStatus(false);
						if (msg.obj instanceof ConfigItem)
						{
							ConfigStore.updateProfile((ConfigItem) msg.obj, window.configLoadHandler, false);
						}
					}
					else
					{
						window.handleStatus(true);
					}
				}
				else
				{
					window.handleStatus(false);
				}

			}
			else
			{
				Logger.log("handlerReadLocal 222");
				window.handleStatus(false);
				File localLegacyFile = new File(AppConfig.cfgDir, FloatingConfig.mode + ".x9.cfg");
				if(localLegacyFile != null && localLegacyFile.exists())
				{
					ConfigItem localConfigItem = ConfigStore.loadLegacyFile(new File(AppConfig.cfgDir + FloatingConfig.mode + ".x9.cfg"));
					localConfigItem.title = AppConfig.appContext.getString(StringResourceIds.str_lib_text_266);
					// Modes with one particular package prefix get screenEdgeReset 3 before the
					// item is stored.
					if (FloatingConfig.mode.startsWith("com.tencent.tmgp.pubgm"))
					{
						localConfigItem.screenEdgeReset = 3;
					}
					ConfigStore.updateProfile(localConfigItem, window.configLoadHandler, false);
				}
				else
				{
					File cloudFile = new File(AppConfig.cfgDir, FloatingConfig.mode + ".cloud.fdg");
					if(cloudFile != null && cloudFile.exists())
					{
						Logger.log("cloud exists");
						ConfigStore.loadCloudAsync(ConfigStore.toCloudName(FloatingConfig.mode), window.configLoadHandler);
					}
					else
					{
						if (!CloudSyncTask.isDownloading)
						{
							Logger.log("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
							if(AppConfig.isFloatingAppPackage(FloatingConfig.mode))
							{
								// The flag is set before the download starts, so a second read
								// during it does not start another; DownloadHandler clears it.
								CloudSyncTask.isDownloading = true;
								
								Logger.log("cloud.fdg ready download");
								CloudSyncTask.download(FloatingConfig.mode, window.downloadHandler);
							}
						}
					}
				}
			}
		}

		if (msg.what == 0 && FloatingConfig.debugMode)
		{
			window.handleStatus(true);
		}
	}

}
