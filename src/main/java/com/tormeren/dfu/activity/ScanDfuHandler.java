/*
 * Handler for the DFU-device scan countdown. Message 0 shows the remaining seconds and posts the
 * next tick one second later. Message 1 shows the fetch-failed text with a retry button, cancels
 * pending ticks and resets the count to 30. Unlike the Bluetooth scan handler, it leaves the
 * scan-requested flag alone.
 */
package com.tormeren.dfu.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScanDfuHandler extends Handler {

    final Activity_DFU_Scan_DFU activity;

    ScanDfuHandler(Activity_DFU_Scan_DFU activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.time.setText(String.valueOf(activity.countdownSeconds));
            this.postDelayed(activity.timeRunnable, 1000);
        } else if (msg.what == 1) {
            activity.scanText.setText("获取失败\n请尝试开关手机蓝牙重试");
            activity.progressBar.setVisibility(View.GONE);
            activity.scanImage.setVisibility(View.VISIBLE);
            activity.handler.removeCallbacks(activity.timeRunnable);

            activity.mainLayout.setVisibility(View.VISIBLE);
            activity.startScan.setText("再次获取");
            activity.timeLayout.setVisibility(View.GONE);
            activity.countdownSeconds = 30;
        }
    }
}
