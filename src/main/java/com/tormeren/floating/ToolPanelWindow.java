package com.tormeren.floating;

import android.content.Context;
import android.os.Handler;

/**
 * The tool web panel: the floating web view, created once and then pointed at each page asked for.
 * Its close button sends message 0 to the handler.
 */
public class ToolPanelWindow extends FloatingWebView {

	public ToolPanelWindow(Context context, Handler handler) {
		super(context, handler);
	}

	public void loadView() {
		create();
	}

	public void show() {
		show(null);
	}

	/**
	 * Shows the panel on url, reusing the one web view each time.
	 */
	public void loadUrl(String url) {
		show(url);
	}
}
