/*
 * Forwards each orientation sensor callback to the window's updateOrientation and discards the
 * reported angle, so even the unknown-orientation value of -1 triggers an update.
 */
package com.android.motionelf;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {
    final FloatingWindow window;

    OrientationListener(FloatingWindow window, Context context, int rate) {
        super(context, rate);
        this.window = window;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        this.window.updateOrientation();
    }
}
