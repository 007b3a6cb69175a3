/*
 * Refreshes the floating window when a message with what 1 arrives; every other code is accepted
 * and dropped without effect.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final FloatingWindow window;

    RefreshHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                this.window.refreshWindow();
                break;
            }
            default: {
                break;
            }
        }
    }
}
