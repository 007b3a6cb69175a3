/*
 * Loops once a second while heartbeatRunning is set, lets RemoteDataReporter decide whether a
 * heartbeat report is due, and then posts message 0 to heartbeatHandler.
 */
package com.android.motionelf;

class HeartbeatTask implements Runnable {
    final FloatingWindow window;

    HeartbeatTask(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        while (this.window.heartbeatRunning) {
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            RemoteDataReporter.getInstance().checkHeartbeat();
            this.window.heartbeatHandler.sendEmptyMessage(0);
        }

    }
}
