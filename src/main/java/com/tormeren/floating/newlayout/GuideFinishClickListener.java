/*
 * Completes the setting-config guide using an int flag in the "sp_name_main" preferences. While
 * the flag is 0, a click stores 1 and replaces every child of the root layout with the given view.
 * Once the flag is set, a click removes the guide views and resets guideShowing and guideStep to
 * 1.
 */
package com.tormeren.floating.newlayout;

import android.content.SharedPreferences;
import android.view.View;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.EventReporter;

class GuideFinishClickListener implements View.OnClickListener {
	private final View guideView;
	final FloatingSettingConfig controller;

	GuideFinishClickListener(FloatingSettingConfig controller, View guideView) {
		this.controller = controller;
		this.guideView = guideView;
	}

	@Override
	public void onClick(View view) {
		SharedPreferences preferences = AppConfig.appContext
				.getSharedPreferences("sp_name_main", 0);
		if (preferences.getInt("is_finish_settingconfig_guide", 0) != 0) {
			controller.rootLayout.removeView(controller.guideRoot);
			controller.rootLayout.removeView(controller.guideIcon);
			FloatingSettingConfig.guideShowing = false;
			controller.guideStep = 1;
		} else {
			// commit writes synchronously, so the flag is saved before the views change.
			preferences.edit().putInt("is_finish_settingconfig_guide", 1)
					.commit();
			controller.rootLayout.removeAllViews();
			controller.rootLayout.addView(this.guideView);
			EventReporter.uploadGuideData("finish");
		}
	}
}
