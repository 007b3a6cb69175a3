/*
 * Handles messages for the floating window: what 1 hides the floating view, while what 0 and any
 * other value cause no visible action.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

class ActionHandler extends Handler {
    final FloatingWindow window;

    ActionHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != 0) {
            if (message.what == 1) {
                this.window.hideFloating();
            }
            else {
                int what = message.what;
            }
        }
    }
}
