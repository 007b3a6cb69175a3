package com.tormeren.floating;

import android.view.View;

/**
 * The back area closes the page, as the back key does.
 */
class BackClickListener implements View.OnClickListener {

	final ActivityX5WebView activity;

	BackClickListener(ActivityX5WebView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Same action as the close button in ActivityClickListener.
		this.activity.closeWebView();
	}
}
