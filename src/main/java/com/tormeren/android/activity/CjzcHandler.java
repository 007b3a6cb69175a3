/*
 * Handler on the main thread for Activity_CJZC: on message 100 it hides the progress indicator,
 * redraws the config view and shows a saved-config toast; it ignores every other code.
 */
package com.tormeren.android.activity;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config2.AppHelper;

class CjzcHandler extends Handler {
    final Activity_CJZC activity;

    CjzcHandler(Activity_CJZC activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                activity.dismissProgress();
                activity.refreshConfigView();
                AppHelper.showToast("当前配置已保存");
        }
    }
}
