/*
 * Restarts a sync of the activity's current configName whenever any message arrives, ignoring the
 * message's what and data.
 */
package com.tormeren.android.activity;

import android.os.Handler;
import android.os.Message;

class CloudSyncRetryHandler extends Handler {
    final Activity_Config_Cloud_Sync syncActivity;

    CloudSyncRetryHandler(final Activity_Config_Cloud_Sync syncActivity) {
        this.syncActivity = syncActivity;
    }

    public void handleMessage(final Message msg) {
        this.syncActivity.syncConfig(this.syncActivity.configName);
    }
}
