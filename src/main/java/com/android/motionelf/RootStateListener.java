package com.android.motionelf;

/**
 * Told when the touch-injection driver is found to run as root.
 */
public interface RootStateListener {
    /**
     * Takes no arguments; the listener reads the new state itself.
     */
    void onRootStateChanged();
}
