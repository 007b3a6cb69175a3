package com.app.util;

/**
 * State of the MIUI "god mode" (power-saving restriction) tip and of the OPPO Wasp warning.
 */
public class MiGodState {

    // the god-mode setting has been made for this app
    public static boolean active = false;

    // the OPPO Wasp warning has been shown / is asked for again
    public static boolean waspWarnShown = false;
    public static boolean waspWarnRequested = false;

    public static boolean isGodModeOn() {
        return active;
    }
}
