/*
 * Wraps the activity's showPairedTip call in a Runnable so it can be queued wherever a Runnable is
 * accepted.
 */
package com.tormeren.android.tutorial.connect;

class RefreshRunnable implements Runnable {
    final Activity_Gamepad_Connect activity;

    RefreshRunnable(Activity_Gamepad_Connect activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showPairedTip();
    }
}
