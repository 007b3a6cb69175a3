package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that manages cursor visibility based on incoming messages.
 * Message 0 hides the cursor, message 1 shows it.
 */
class CursorVisibilityHandler extends Handler {
    final FloatingCursor owner;

    CursorVisibilityHandler(FloatingCursor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == 0) {
            owner.hide();
        } else if (msg.what == 1) {
            owner.show();
        }
    }
}
