/*
 * Posted by startScan to end a scan after its timeout; stopScan ignores it once stopped.
 */
package com.tormeren.dfu.activity;

class StopScanRunnable implements Runnable {
    final DfuManager manager;

    StopScanRunnable(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.stopScan();
    }
}
