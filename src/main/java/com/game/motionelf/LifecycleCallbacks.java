/*
 * Keeps FZApplication.activities up to date by adding each activity when it is created and
 * removing it when destroyed, so KillReceiver can finish them all. Each resume also calls
 * AppHelper.killMotionelfProcess.
 */
package com.game.motionelf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tormeren.config2.AppHelper;

class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final FZApplication app;

    LifecycleCallbacks(FZApplication fzapplication)
    {
        app = fzapplication;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        app.activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (app.activities.contains(activity))
            app.activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume of any activity in this process, not just the first one.
        AppHelper.killMotionelfProcess();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
