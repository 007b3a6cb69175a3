package com.android.motionelf;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.game.motionelf.StringResourceIds;

/**
 * Runnable that shows a toast notification when the Wasp remote is detected.
 */
class WaspNoticeRunnable implements Runnable {
    final BleScanCallback owner;

    WaspNoticeRunnable(BleScanCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String message = AppConfig.appContext.getString(
                StringResourceIds.str_lib_text_424);
        AppHelper.showToast(message);
    }
}
