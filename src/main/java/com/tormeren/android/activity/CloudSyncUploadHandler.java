/*
 * Drives one step of uploading pending cloud configs: each message writes the head of pendingFiles
 * into a new temp folder and starts its upload, or finishes the sync once the list is empty. The
 * head is removed elsewhere, in UpyunUploadCallback, which then messages uiHandler again.
 */
package com.tormeren.android.activity;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import com.tormeren.config.ConfigStore;
import com.tormeren.config2.AppConfig;
import com.game.motionelf.model.CloudConfig;

class CloudSyncUploadHandler extends Handler {
    final Activity_Config_Cloud_Sync syncActivity;

    CloudSyncUploadHandler(final Activity_Config_Cloud_Sync syncActivity) {
        this.syncActivity = syncActivity;
    }

    public void handleMessage(final Message msg) {
        if (this.syncActivity.pendingFiles.size() > 0) {
            // one upload per pending entry: user, timestamp in seconds and remaining count
            final String folder = String.format("%s_%s_%s.fdg", AppConfig.userInfo.getUid(), System.currentTimeMillis() / 1000L, String.valueOf(this.syncActivity.pendingFiles.size()));
            // Example: uid "u1", 1000 seconds since the epoch and 3 pending entries give the
            // folder "u1_1000_3.fdg" under AppConfig.tempDir.
            this.syncActivity.uploadDir = new File(AppConfig.tempDir, folder);
            if (this.syncActivity.uploadDir == null || !this.syncActivity.uploadDir.exists()) {
                this.syncActivity.uploadDir.mkdirs();
            }
            // Only the head entry at index 0 is written, from its content and type; a false return
            // shows status 2 and no upload starts.
            if (ConfigStore.saveSingleProfile(this.syncActivity.uploadDir, ((CloudConfig)this.syncActivity.pendingFiles.get(0)).getContent(), ((CloudConfig)this.syncActivity.pendingFiles.get(0)).getType())) {
                this.syncActivity.uploadFile(this.syncActivity.uploadDir);
            }
            else {
                this.syncActivity.showStatus(2);
            }
        }
        else {
            // An empty list means every queued entry has been uploaded, or none was queued.
            this.syncActivity.finishSync();
        }
    }
}
