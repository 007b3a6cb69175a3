package com.tormeren.floating.newlayout;

import android.os.Handler;

/**
 * The main-thread handler of the in-game key icons; it runs the screen size checks posted to it.
 */
class IconRefreshHandler extends Handler {
    final FloatingMappingIcon owner;

    /**
     * Bound to the creating thread's looper, so it must be constructed on the main thread.
     */
    IconRefreshHandler(FloatingMappingIcon owner) {
        this.owner = owner;
    }
}
