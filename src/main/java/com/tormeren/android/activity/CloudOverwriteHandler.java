/*
 * Turns the outcome of an overwrite request into feedback: message 0 shows a toast with a fixed
 * text, message 1 forwards an empty message 0 to the activity's uiHandler, and other values are
 * ignored.
 */
package com.tormeren.android.activity;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config2.AppHelper;

class CloudOverwriteHandler extends Handler {
    final Activity_Config_Cloud_Sync syncActivity;

    CloudOverwriteHandler(final Activity_Config_Cloud_Sync syncActivity) {
        this.syncActivity = syncActivity;
    }

    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0: {
                AppHelper.showToast("\u8986\u76d6\u5931\u8d25");
                break;
            }
            case 1: {
                this.syncActivity.uiHandler.sendEmptyMessage(0);
                break;
            }
        }
    }
}
