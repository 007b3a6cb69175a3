/*
 * Runs on a background thread and asks the activity to download the head of pendingDownloads,
 * passing its URL, its config type and downloadResultHandler to receive the result.
 */
package com.tormeren.android.activity;

import com.game.motionelf.model.CloudConfigEntry;

class UploadTask implements Runnable {
    final CloudSyncHandler handler;

    UploadTask(CloudSyncHandler handler) {
        this.handler = handler;
    }

    public void run() {
        handler.activity.downloadConfig(((CloudConfigEntry) handler.activity.pendingDownloads.get(0)).getFileUrl(),
                ((CloudConfigEntry) handler.activity.pendingDownloads.get(0)).getConfigType(),
                handler.activity.downloadResultHandler);
    }
}
