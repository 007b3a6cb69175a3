package com.game.motionelf.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tormeren.config2.AppHelper;

/**
 * The key-mapping screen: it starts the key-mapping service and stays (in the background) while
 * the mapping runs. When the app is killed it stops the service as well.
 */
public class ActivityMotionelf extends Activity {
    private static ActivityMotionelf instance = null;
    private boolean exiting = false;

    public static ActivityMotionelf getInstance() {
        return instance;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AppHelper.startKeyMapping();
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        if (exiting) {
            AppHelper.sendFloatingAction("stop_service");
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
