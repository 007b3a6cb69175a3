package com.app.util;

import android.app.Activity;

import com.game.motionelf.FZApplication;

/**
 * Runs a second after resetKeyMappingServer's toast: the hall closes its screens and its process,
 * as the toast announces.
 */
class ResetRunnable implements Runnable {

    ResetRunnable() {
    }

    @Override
    public void run() {
        FZApplication app = FZApplication.getInstance();
        for (int i = 0; i < app.activities.size(); i++) {
            ((Activity) app.activities.get(i)).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
