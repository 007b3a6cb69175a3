package com.android.motionelf;

/** What the key-mapping service holds that the tests of other packages wait for. */
public final class ServiceState {
    private ServiceState() {
    }

    /**
     * True once the link to the touch driver is up and a mapping profile is applied (the service
     * loads it on a thread of its own); a key pressed before that injects no touch.
     */
    public static boolean readyToMap(FloatingWindow window) {
        // Both conditions are needed: a key is mapped only with a live driver link and a loaded
        // profile.
        return window.socketClient.isConnected() && window.mappingController.config != null;
    }

    /** The profile that the service maps with now; a reload puts a new one in place. */
    public static Object profile(FloatingWindow window) {
        // A reload replaces the object, so callers can detect it by comparing identity.
        return window.mappingController.config;
    }
}
