/*
 * Background loop that, about every 3 s, asks the manager's handler to scan while scanRequested is
 * set, until running is false or finish is called. Example: setting scanRequested at 0.5 s posts
 * what 0 near 1 s; further requests during an 8 s scan are ignored by startScan.
 */
package com.tormeren.dfu.activity;

import android.util.Log;

class ScanLoopRunnable implements Runnable {
    final DfuManager manager;

    ScanLoopRunnable(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (manager.running
                && !manager.finished) {
            Log.e("padtool", "just thread");
            Log.e("padtool", "" + manager.thread.getId());
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (manager.scanRequested) {
                Log.e("padtool", "scan");
                manager.handler.sendEmptyMessage(0);
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
