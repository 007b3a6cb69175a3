package com.tormeren.config2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks of the phone's ROM and vendor, and of its developer settings, used to pick the
 * tutorial texts and window types.
 */
public class SystemCheck {

    // set when the user has turned USB debugging on through the tutorial
    public static boolean usbDebugEnabled = false;

    private static boolean isMaker(String name) {
        // Lowercase substring match, so "HUAWEI" matches "huawei"; a null manufacturer matches
        // nothing.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    // ROM types of the developer-options tutorials: A Huawei/Honor, C OPPO, D vivo, E Xiaomi (MIUI), F Samsung
    public static boolean isTypeA() {
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isTypeC() {
        return isMaker("oppo");
    }

    public static boolean isTypeD() {
        return isMaker("vivo");
    }

    public static boolean isTypeE() {
        // Type E is the same check as isMiui.
        return isMiui();
    }

    public static boolean isTypeF() {
        return isMaker("samsung");
    }

    public static boolean isMiui() {
        // Goes by the manufacturer only, not by the ROM actually installed.
        return isMaker("xiaomi");
    }

    // a stock Android ROM (Google phones)
    public static boolean isStockRom() {
        return isMaker("google");
    }

    // a ROM none of the types above covers
    public static boolean isOtherRom() {
        // True when no vendor check matches, including when the manufacturer is null.
        return !isTypeA() && !isTypeC() && !isTypeD() && !isTypeE() && !isTypeF() && !isStockRom();
    }

    // full-screen gesture navigation (navigation_mode 2) instead of a navigation bar
    public static boolean hasGestureNavigation() {
        // A missing setting reads as 0, so it counts as a navigation bar; needs
        // AppConfig.appContext set first.
        return Settings.Secure.getInt(AppConfig.appContext.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static boolean isDeveloperModeEnabled(Context context) {
        // Any nonzero value counts as enabled; a missing setting reads as 0, off.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
