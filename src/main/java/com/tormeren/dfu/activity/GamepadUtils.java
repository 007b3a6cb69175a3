/*
 * Static helpers that classify a gamepad from its Bluetooth name using case-insensitive substring
 * tests, mapping it to a numeric code, an icon, a display name or a server type name. The file
 * also has a toast helper that reuses one Toast. Each mapper tests its substrings in a fixed order
 * and the first match wins, so reordering branches changes the result for names that contain
 * several markers. Every mapper calls toLowerCase on its argument, so a null name throws.
 */
package com.tormeren.dfu.activity;

import android.widget.Toast;

import com.game.motionelf.FZApplication;
import com.game.motionelf.R;

public class GamepadUtils {
    private static String lastToastText;
    public static String displayName = "";

    /**
     * Returns 0 to 6 for known families and -1 when nothing matches; dfutarg names share 1 with
     * x9. For example, "FeiZhiWee2" contains both wee and 2 and yields 3, while "FeiZhiWee" yields
     * 2.
     */
    public static int detectCode(String name) {
        int code = 1;
        String tempName = name.toLowerCase();
        if (tempName.contains("x8")) {// x8
            code = 0;
        } else if (tempName.contains("x9")) {
            code = 1;
        } else if (tempName.contains("wee") && !tempName.contains("2")) {
            code = 2;
        } else if (tempName.contains("wee") && tempName.contains("2")) {
            code = 3;
        } else if (tempName.contains("apex")) {
            code = 4;
        } else if (tempName.contains("q1")) {
            code = 5;
        } else if (tempName.contains("wasp") || tempName.contains("v1")) {
            code = 6;
        } else if (tempName.contains("dfutarg")) {
            code = 1;
        } else {
            code = -1;
        }
        return code;
    }

    /**
     * Uses the same branch order as detectCode, but names that match nothing get the Apex icon
     * rather than the x9 icon set at the start.
     */
    public static int getIconRes(String name) {
        int iconRes = R.drawable.icon_gamepad_x9;
        String tempName = name.toLowerCase();
        if (tempName.contains("x8")) {// x8
            iconRes = R.drawable.icon_gamepad_x8;
        } else if (tempName.contains("x9")) {
            iconRes = R.drawable.icon_gamepad_x9;
        } else if (tempName.contains("wee") && !tempName.contains("2")) {
            iconRes = R.drawable.icon_gamepad_wee;
        } else if (tempName.contains("wee") && tempName.contains("2")) {
            iconRes = R.drawable.icon_gamepad_wee2;
        } else if (tempName.contains("apex")) {
            iconRes = R.drawable.icon_gamepad_apex;
        } else if (tempName.contains("q1")) {
            iconRes = R.drawable.icon_gamepad_q1;
        } else if (tempName.contains("wasp") || tempName.contains("v1")) {
            iconRes = R.drawable.icon_gamepad_v1;
        } else if (tempName.contains("dfutarg")) {
            iconRes = R.drawable.icon_gamepad_x9;
        } else {
            iconRes = R.drawable.icon_gamepad_apex;
        }
        return iconRes;
    }

    /**
     * The local variable hides the static displayName field, which this method never writes. It
     * returns an empty string when no branch matches, including a bare "wasp" with no suffix.
     */
    public static String getDisplayName(String name) {
        String displayName = "";
        String tempName = name.toLowerCase();
        if (tempName.contains("x8")) {// x8
            displayName = "FeiZhiX8";
        } else if (tempName.contains("x9")) {
            displayName = "FeiZhiX9";
        } else if (tempName.contains("wee") && !tempName.contains("2")) {
            displayName = "FeiZhiWee";
        } else if (tempName.contains("wee") && tempName.contains("2")) {
            displayName = "FeiZhiWee 2";
        } else if (tempName.contains("apex")) {
            displayName = "FeiZhiApex";
        } else if (tempName.contains("q1")) {
            displayName = "FeiZhiQ1";
        } else if ((tempName.contains("wasp") && (tempName.contains("-a") || tempName.contains("-bt")))
                || tempName.contains("waspa")) {
            displayName = "FeiZhiWaspBT";
        } else if ((tempName.contains("wasp") && tempName.contains("-n")) || tempName.contains("waspn")) {
            displayName = "FeiZhiWaspN";
        } else if ((tempName.contains("wasp") && tempName.contains("-x")) || tempName.contains("waspx")) {
            displayName = "FeiZhiWaspX";
        } else if (tempName.contains("dfu") && tempName.contains("v1")) {
            displayName = "FeiZhiWaspA";
        } else if (tempName.contains("dfutarg")) {
            displayName = "FeiZhiX9";
        }
        return displayName;
    }

    /**
     * Follows getDisplayName branch for branch and returns the short type name that the
     * firmware-list request sends, or an empty string when nothing matches.
     */
    public static String getTypeName(String name) {
        String displayName = "";
        String tempName = name.toLowerCase();
        if (tempName.contains("x8")) {// x8
            displayName = "X8";
        } else if (tempName.contains("x9")) {
            displayName = "X9";
        } else if (tempName.contains("wee") && !tempName.contains("2")) {
            displayName = "Wee";
        } else if (tempName.contains("wee") && tempName.contains("2")) {
            displayName = "Wee2";
        } else if (tempName.contains("apex")) {
            displayName = "Apex";
        } else if (tempName.contains("q1")) {
            displayName = "Q1";
        } else if ((tempName.contains("wasp") && (tempName.contains("-a") || tempName.contains("-bt")))
                || tempName.contains("waspa")) {
            displayName = "WaspBT";
        } else if ((tempName.contains("wasp") && tempName.contains("-n")) || tempName.contains("waspn")) {
            displayName = "WaspN";
        } else if ((tempName.contains("wasp") && tempName.contains("-x")) || tempName.contains("waspx")) {
            displayName = "WaspX";
        } else if (tempName.contains("dfu") && tempName.contains("v1")) {
            displayName = "WaspA";
        } else if (tempName.contains("dfutarg")) {
            displayName = "X9";
        }

        return displayName;
    }

    /**
     * True for names that start with dfu in any case, for example "DfuTarg".
     */
    public static boolean isDfuName(String name) {
        return name.toLowerCase().startsWith("dfu");
    }

    public static boolean isFeiZhiOrDfuName(String name) {
        return name.toLowerCase().startsWith("feizhi") || name.toLowerCase().startsWith("dfu");
    }

    /**
     * One shared toast, created on first use and reused afterwards, so a new message replaces the
     * visible text rather than stacking another toast.
     */
    protected static Toast toast = null;
    private static long lastToastTime = 0;
    private static long nowTime = 0;

    /**
     * The first call creates and shows the toast from the application context without recording
     * its text in lastToastText. Later calls reuse the toast: they swap in the text when it
     * differs from lastToastText, and show it again either way, subject to the time check.
     */
    public static void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(FZApplication.getContext(), text, Toast.LENGTH_SHORT);
            toast.show();
            lastToastTime = System.currentTimeMillis();
        } else {
            nowTime = System.currentTimeMillis();
            if (text.equals(lastToastText)) {
                // The stored time is the previous reuse's nowTime, so a repeat of the same text
                // shows again whenever the clock has moved at all since then, for example 5 ms
                // later.
                if ((nowTime - lastToastTime) > 0) {
                    toast.show();
                }
            } else {
                lastToastText = text;
                toast.setText(text);
                toast.show();
            }
        }
        // nowTime is refreshed only when the toast is reused, so the value stored here comes from
        // the latest reuse, or is 0 before there has been one.
        lastToastTime = nowTime;
    }
}
