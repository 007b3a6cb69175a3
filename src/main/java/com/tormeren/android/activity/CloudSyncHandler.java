/*
 * One step of the download queue: while pendingDownloads has entries it starts an UploadTask
 * thread for the head entry, otherwise it shows state 3.
 */
package com.tormeren.android.activity;

import android.os.Handler;
import android.os.Message;

class CloudSyncHandler extends Handler {
    final Activity_Config_Cloud_Sync activity;

    CloudSyncHandler(Activity_Config_Cloud_Sync activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (activity.pendingDownloads.size() > 0) {
            new Thread(new UploadTask(this)).start();
        } else {
            activity.showState(3);
        }
    }
}
