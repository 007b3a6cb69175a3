/*
 * When run, resets the window's view and then updates orientation, in that order.
 */
package com.android.motionelf;

class RefreshTask implements Runnable {
    final FloatingWindow window;

    RefreshTask(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        this.window.resetView();
        this.window.updateOrientation();
    }
}
