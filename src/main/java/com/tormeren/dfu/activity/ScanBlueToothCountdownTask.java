/*
 * One tick of the Bluetooth scan countdown. It decrements the activity's seconds, then sends
 * message 0 to show the value and schedule the next tick, or message 1 once the count drops below
 * 1. Starting from 30, the thirtieth tick sends 1.
 */
package com.tormeren.dfu.activity;

class ScanBlueToothCountdownTask implements Runnable {

    final Activity_DFU_Scan_BlueTooch activity;

    ScanBlueToothCountdownTask(Activity_DFU_Scan_BlueTooch activity) {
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
