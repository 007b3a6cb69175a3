package com.tormeren.floating;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0, sent once the layout is up, loads the page passed in the "path" extra.
 */
class ActivityHandler extends Handler {

	final ActivityX5WebView activity;

	ActivityHandler(ActivityX5WebView activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			String path = this.activity.getIntent().getStringExtra("path");
			// Does nothing when no path was passed or there is no web view.
			if (path != null && this.activity.webView != null) {
				this.activity.webView.loadUrl(path);
			}
		}
	}
}
