/*
 * Hides the sync screen's progress view with GONE, so it also gives up its layout space, as a
 * Runnable that can be posted.
 */
package com.tormeren.android.activity;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final Activity_Config_Cloud_Sync syncActivity;

    HideProgressRunnable(final Activity_Config_Cloud_Sync syncActivity) {
        this.syncActivity = syncActivity;
    }

    public void run() {
        this.syncActivity.progressView.setVisibility(View.GONE);
    }
}
