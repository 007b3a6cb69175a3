/*
 * Ends the guide flow by sending 404 to the controller's parent handler, then uploads an
 * "unuseful" guide event.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.tormeren.config2.EventReporter;

class UnusefulClickListener implements View.OnClickListener {
	final FloatingSettingConfig controller;

	UnusefulClickListener(FloatingSettingConfig controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.parentHandler.sendEmptyMessage(404);
		EventReporter.uploadGuideData("unuseful");
	}
}
