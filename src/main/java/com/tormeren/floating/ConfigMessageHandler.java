/*
 * Turns the result codes of a save-as or import flow into UI steps. Codes 0 and 1 show different
 * toasts, close the save-as dialog and post 101 to the window's refresh handler. Code 404 does the
 * same without a toast. Code 3 replaces any open import window with a new one.
 */
package com.tormeren.floating;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.floating.newlayout.ConfigImportWindow;
import com.game.motionelf.StringResourceIds;

class ConfigMessageHandler extends Handler
{
	final FloatingWindow window;

	ConfigMessageHandler(FloatingWindow window)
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
				String notice = AppConfig.appContext.getString(StringResourceIds.str_lib_text_281);
				AppHelper.showToast(notice);
				window.closeSaveAsDialog();

				window.refreshHandler.sendEmptyMessage(101);
				break;
			}
			case 1:
			{
				String notice = AppConfig.appContext.getString(StringResourceIds.str_lib_text_282);
				AppHelper.showToast(notice);
				window.closeSaveAsDialog();
				window.refreshHandler.sendEmptyMessage(101);
				break;
			}
			case 3:
			{
				// The old import window is dismissed first, so only one stays open.
				if (window.configImportWindow != null)
				{
					window.configImportWindow.dismiss();
				}
				window.configImportWindow = new ConfigImportWindow(FloatingWindow.instance, window.importHandler);
				window.closeSaveAsDialog();
				break;
			}
			case 404:
			{
				window.closeSaveAsDialog();
				window.refreshHandler.sendEmptyMessage(101);
				break;
			}
		}
	}

}
