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
		if(FloatingConfig.mode.equals(window.currentMode))
		{
			// unchanged mode: negative codes are ignored
			if (msg.what < 0)
			{
				return;
			}
		}
		else
		{
			window.modeChanged = true;
		}
		
		if (msg.what > 0)
		{
			window.configUpdated = true;
		}

		window.currentMode = FloatingConfig.mode;

		if (AppSettings.launchMode == 1)
		{
			if (msg.what == 5)
			{
				FloatingConfig.notifyConfigChanged();
			}
			
			window.handleSingleMode(msg.what, window.currentMode);
		}
		else
		{			
			window.handleMultiMode(false, window.currentMode, msg.what);
			window.refreshFloatingView();
		}
	}

}
