/*
 * Sends each click on the web-view activity's toolbar to the matching activity action by comparing
 * the clicked view with each button field.
 */
package com.tormeren.floating;

import android.view.View;

/**
 * Routes the activity's close, refresh, share, back and forward buttons.
 */
class ActivityClickListener implements View.OnClickListener {

	final ActivityX5WebView activity;

	ActivityClickListener(ActivityX5WebView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The views are compared by identity, and a view that matches none of the five buttons is
		// ignored.
		if (view == this.activity.closeButton) {
			this.activity.closeWebView();
		} else if (view == this.activity.refreshButton) {
			this.activity.reloadPage();
		} else if (view == this.activity.shareButton) {
			this.activity.share();
		} else if (view == this.activity.leftButton) {
			this.activity.goBack();
		} else if (view == this.activity.rightButton) {
			this.activity.goForward();
		}
	}
}
