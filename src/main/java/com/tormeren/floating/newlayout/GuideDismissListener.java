/*
 * Dismisses the setup guide. It hides the guide overlay, clears FloatingSettingConfig.guideShowing
 * and stores the guide's finished flag in the "sp_name_main" preferences.
 */
package com.tormeren.floating.newlayout;

import android.content.SharedPreferences;
import android.view.View;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.EventReporter;

class GuideDismissListener implements View.OnClickListener {
  final KeySettingPanel panel;

  GuideDismissListener(KeySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    panel.guideLayout.setVisibility(View.INVISIBLE);
    FloatingSettingConfig.guideShowing = false;
    SharedPreferences prefs = AppConfig.appContext.getSharedPreferences("sp_name_main", 0);
    // "skip3" is reported only while the flag is still 0. Writing 2 afterwards keeps later
    // dismissals from reporting again.
    if (prefs.getInt("is_finish_settingconfig_guide", 0) == 0) {
      EventReporter.uploadGuideData("skip3");
    }
    prefs.edit().putInt("is_finish_settingconfig_guide", 2).commit();
  }
}
