/*
 * Closes the config import window and posts 101 to the window's refresh handler on code 0 or 404;
 * other codes are ignored.
 */
package com.tormeren.floating;

import android.os.Handler;
import android.os.Message;

class StatusHandler extends Handler
{
	final FloatingWindow window;

	StatusHandler(FloatingWindow window)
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
				window.closeConfigImportWindow();
				window.refreshHandler.sendEmptyMessage(101);
				break;
			}
			case 404:
			{
				window.closeConfigImportWindow();
				window.refreshHandler.sendEmptyMessage(101);
				break;
			}
		}
	}

}
