/*
 * Polls once a second until the window's stopped flag is set. Each pass runs the window's model
 * check only when Build.BRAND equals the tested brand string, then posts message 0 to
 * xiaomiHandler; an interrupt only cuts the sleep short.
 */
package com.android.motionelf;

import android.os.Build;

class XiaomiCheckTask implements Runnable {
    final FloatingWindow window;

    XiaomiCheckTask(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        while (!this.window.stopped) {
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (Build.BRAND.equals("Xiaomi")) {
                this.window.checkXiaomiModel();
            }

            this.window.xiaomiHandler.sendEmptyMessage(0);
        }

    }
}
