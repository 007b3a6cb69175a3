package com.tormeren.floating;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * The config web panel: the full-screen web view, whose page sends message 100 with the config it
 * picks, and whose close button sends message 0.
 */
public class ConfigPanelWindow extends FullscreenWebView {

	public ConfigPanelWindow(Context context, Handler handler) {
		super(context, handler);
	}

	public void loadView() {
		// Builds the view; show() does nothing until this has run.
		create();
	}

	public void show() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	// the event names the page to open
	public void dispatchEvent(String url) {
		// Shows the panel with this url loaded, through the inherited show(String).
		show(url);
	}
}
