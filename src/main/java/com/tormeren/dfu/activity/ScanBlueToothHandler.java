/*
 * Handler for the Bluetooth scan countdown screen. Message 0 shows the remaining seconds and posts
 * the tick task again one second later, which keeps the countdown running. Message 1 clears the
 * scan request and shows the connection-failed text with a reconnect button. It then cancels
 * pending ticks and resets the counter.
 */
package com.tormeren.dfu.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScanBlueToothHandler extends Handler {

    final Activity_DFU_Scan_BlueTooch activity;

    ScanBlueToothHandler(Activity_DFU_Scan_BlueTooch activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.time.setText(String.valueOf(activity.countdownSeconds));
            this.postDelayed(activity.timeRunnable, 1000);
        } else if (msg.what == 1) {
            DfuManager.getInstance().setScanRequested(false);
            activity.scanText.setText("连接失败\n请尝试开关手机蓝牙重试");

            activity.progressBar.setVisibility(View.GONE);
            activity.scanImage.setVisibility(View.VISIBLE);
            activity.handler.removeCallbacks(activity.timeRunnable);

            activity.mainLayout.setVisibility(View.VISIBLE);
            activity.startScan.setText("重新连接");
            activity.timeLayout.setVisibility(View.GONE);
            // Resetting to 30 lets the next scan attempt count down the full time again.
            activity.countdownSeconds = 30;
        }
    }
}
