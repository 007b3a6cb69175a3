/*
 * When run, calls the window's onMacroModeChanged so it handles the macro mode change.
 */
package com.android.motionelf;

class WindowUpdateTask implements Runnable {
    final FloatingWindow window;

    WindowUpdateTask(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        this.window.onMacroModeChanged();
    }
}
