/*
 * Moves the cursor image to the x and y floats carried in the message bundle, then resets
 * pendingAction, which restarts the idle count that IdleTimerTask raises each second.
 */
package com.android.motionelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CursorPositionHandler extends Handler {
    final FloatingCursor cursor;

    CursorPositionHandler(FloatingCursor cursor) {
        super();
        this.cursor = cursor;
    }

    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        this.cursor.mouseImage.setX(data.getFloat("x"));
        this.cursor.mouseImage.setY(data.getFloat("y"));
        this.cursor.pendingAction = 0;
    }
}
