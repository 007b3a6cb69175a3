/*
 * Handles foreground-change codes for the floating window and keeps the last seen mode in
 * pendingPackage. A negative code is dropped only when the mode is unchanged. A mode change sets
 * pendingStart, and any positive code sets pendingStop. With launch mode 1 the code goes to
 * onForegroundChanged, and code 5 also signals a config change. Otherwise the handler reports
 * behavior and refreshes the mapping icon.
 */
package com.tormeren.floating;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config2.AppSettings;

class FloatingWindowHandler extends Handler
{
	final FloatingWindow window;

	FloatingWindowHandler(FloatingWindow window)
	{
		super();
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(FloatingConfig.mode.equals(window.pendingPackage))
		{
			// unchanged mode: negative codes are ignored
			if (msg.what < 0)
			{
				return;
			}
		}
		else
		{
			window.pendingStart = true;
		}
		
		if (msg.what > 0)
		{
			window.pendingStop = true;
		}

		window.pendingPackage = FloatingConfig.mode;

		if (AppSettings.launchMode == 1)
		{
			if (msg.what == 5)
			{
				FloatingConfig.notifyConfigChanged();
			}
			
			window.onForegroundChanged(msg.what, window.pendingPackage);
		}
		else
		{			
			window.reportBehavior(false, window.pendingPackage, msg.what);
			window.refreshMappingIcon();
		}
	}

}
