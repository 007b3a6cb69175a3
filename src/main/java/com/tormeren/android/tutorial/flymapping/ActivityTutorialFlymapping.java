/*
 * Three-step tutorial on the shared step screen. Tapping the note on either of the first two steps
 * opens developer settings, and finishing starts key mapping before the screen closes.
 */
package com.tormeren.android.tutorial.flymapping;

import android.os.Bundle;

import com.app.util.AppUtils;
import com.tormeren.config2.AppHelper;
import com.game.motionelf.R;

/**
 * Shown when key mapping could not start: how to let the mapping driver run, then a new start.
 */
public class ActivityTutorialFlymapping extends TutorialStepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSteps(new String[]{"开启开发者选项", "开启USB调试", "开启映射"},
                new String[]{"手机设置>>关于手机：连续点击版本号7次。",
                        "在开发者选项中开启USB调试，并允许此电脑调试。",
                        "点击完成，重新开启映射。"},
                new String[]{"打开开发者选项", "打开开发者选项", ""},
                new int[]{R.drawable.mapping_inactive, R.drawable.mapping_inactive, R.drawable.mapping_active});
    }

    @Override
    void onContentClick(int step) {
        // Steps 0 and 1 have a note to tap; step 2's note is empty, so a tap there does nothing.
        if (step < 2) {
            AppUtils.openDeveloperSettings(this);
        }
    }

    @Override
    void onDone() {
        // Reached by next on the last step; it replaces the base onDone, which only finishes.
        AppHelper.startKeyMapping();
        finish();
    }
}
