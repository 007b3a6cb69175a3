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
        setSteps(new String[]{"Turn on developer options", "Turn on USB debugging", "Start key mapping"},
                new String[]{"Settings > About phone: tap the build number seven times.",
                        "In developer options, turn on USB debugging and allow this computer.",
                        "Tap Done to start key mapping again."},
                new String[]{"Open developer options", "Open developer options", ""},
                new int[]{R.drawable.mapping_inactive, R.drawable.mapping_inactive, R.drawable.mapping_active});
    }

    @Override
    void onContentClick(int step) {
        if (step < 2) {
            AppUtils.openDeveloperSettings(this);
        }
    }

    @Override
    void onDone() {
        AppHelper.startKeyMapping();
        finish();
    }
}
