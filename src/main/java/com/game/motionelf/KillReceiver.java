/*
 * Receives a kill broadcast and shuts the app down. It marks the main activity as exiting,
 * finishes every activity that LifecycleCallbacks tracked, then kills its own process.
 * FZApplication registers it for only one of the two actions, chosen by AppConfig.reportMode, and
 * both branches do the same work.
 */
package com.game.motionelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormeren.config2.Logger;
import com.game.motionelf.activity.ActivityMotionelf;

class KillReceiver extends BroadcastReceiver {
    final FZApplication app;

    KillReceiver(FZApplication fzapplication)
    {
        super();
        app = fzapplication;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        if (paramIntent.getAction().equals("kill_com_tormeren_qiji")) {
            Logger.log("com.tormeren.qiji receive die");
            if (ActivityMotionelf.getInstance() != null) {
                // The flag is set before the finish calls below reach that activity.
                ActivityMotionelf.getInstance().setExiting(true);
            }
            // finish() only schedules the teardown, so the process kill that follows can interrupt
            // any activity that has not finished yet.
            for (int i = 0; i < app.activities.size(); i++) {
                Activity activity = (Activity) app.activities.get(i);
                activity.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        if (paramIntent.getAction().equals("kill_com_game_motionelf")) {
            Logger.log("com.game.motionelf receive die");
            if (ActivityMotionelf.getInstance() != null) {
                ActivityMotionelf.getInstance().setExiting(true);
            }
            for (int i = 0; i < app.activities.size(); i++) {
                Activity activity = (Activity) app.activities.get(i);
                activity.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
    }
}
