/*
 * One tick of the DFU scan countdown. It decrements the activity's seconds, then sends message 0
 * to show the value and continue, or message 1 once the count drops below 1.
 */
package com.tormeren.dfu.activity;

class ScanDfuCountdownTask implements Runnable {

    final Activity_DFU_Scan_DFU activity;

    ScanDfuCountdownTask(Activity_DFU_Scan_DFU activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdownSeconds--;
        if (activity.countdownSeconds < 1) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
