/*
 * Completes one upload in the pending cloud config chain. On success it records the returned url,
 * with the head entry's name and type, in uploadedConfigs, drops that entry, messages uiHandler
 * for the next step and deletes the local file. On failure it shows status 2.
 */
package com.tormeren.android.activity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.tormeren.config2.Logger;
import com.game.motionelf.model.CloudConfig;

class UpyunUploadCallback implements com.upyun.library.listener.UpCompleteListener {
    final Activity_Config_Cloud_Sync syncActivity;

    private final File file;

    UpyunUploadCallback(final Activity_Config_Cloud_Sync syncActivity, final File file) {
        this.syncActivity = syncActivity;
        this.file = file;
    }

    public void onComplete(final boolean isSuccess, final String result) {
        Logger.log("isSuccess:" + isSuccess + "  result:" + result);
        if (isSuccess) {
            try {
                final JSONObject json = new JSONObject(result);
                final CloudConfig config = new CloudConfig();
                config.setUrl(json.getString("url"));
                // Name and type are read from the head of pendingFiles before it is removed below.
                config.setName(((CloudConfig)this.syncActivity.pendingFiles.get(0)).getName());
                config.setType(((CloudConfig)this.syncActivity.pendingFiles.get(0)).getType());
                this.syncActivity.uploadedConfigs.add(config);
                this.syncActivity.pendingFiles.remove(0);
                // Sent only after the head is removed, so the next step sees the following entry
                // or an empty list.
                this.syncActivity.uiHandler.sendEmptyMessage(0);
                if (this.file.exists()) {
                    this.file.delete();
                }
            }
            catch (JSONException e) {
                // If "url" is missing, the entry is neither recorded nor removed and no message is
                // sent.
                e.printStackTrace();
            }
        }
        else {
            this.syncActivity.showStatus(2);
        }
    }
}
