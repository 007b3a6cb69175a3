/*
 * Skips the setup guide on click: it reports the skipped step, marks the guide as finished in
 * shared preferences, removes the guide views and resets the guide state.
 */
package com.tormeren.floating.newlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.EventReporter;

class GuideSkipListener implements View.OnClickListener {

    final FloatingSettingConfig settingConfig;

    GuideSkipListener(FloatingSettingConfig floatingSettingConfig) {
        settingConfig = floatingSettingConfig;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences sharedPreferences = AppConfig.appContext.getSharedPreferences("sp_name_main", Context.MODE_PRIVATE);
        int finishGuideStatus = sharedPreferences.getInt("is_finish_settingconfig_guide", 0);
        // The skip is reported only while the stored status is 0; a guideStep other than 1, 2 or 3
        // reports nothing.
        if (finishGuideStatus == 0) {
            switch (settingConfig.guideStep) {
                case 1:
                    EventReporter.uploadGuideData("skip1");
                    break;
                case 2:
                    EventReporter.uploadGuideData("skip2");
                    break;
                case 3:
                    EventReporter.uploadGuideData("skip4");
                    break;
            }
        }
        // commit writes the status synchronously, and guideStep goes back to 1 for any later guide
        // run.
        sharedPreferences.edit().putInt("is_finish_settingconfig_guide", 2).commit();
        settingConfig.rootLayout.removeView(settingConfig.guideIcon);
        settingConfig.rootLayout.removeView(settingConfig.guideRoot);
        FloatingSettingConfig.guideShowing = false;
        settingConfig.guideStep = 1;
    }
}
