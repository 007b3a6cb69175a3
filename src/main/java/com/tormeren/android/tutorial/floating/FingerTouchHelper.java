package com.tormeren.android.tutorial.floating;

import android.app.Activity;

import com.app.util.AppUtils;
import com.tormeren.config2.SystemCheck;

/**
 * Checked when the mapping test comes to the front: on the ROMs whose three-finger screenshot
 * gesture takes the test's three-finger swipes (those the three-finger banner has a title for), the
 * three-finger tip is shown, once per run.
 */
public class FingerTouchHelper {
    /**
     * Static, so the tip shows at most once per process. It is set before the ROM check, so other
     * ROMs are not checked again either.
     */
    static boolean checked = false;

    public static void check(Activity activity) {
        if (checked) {
            return;
        }
        checked = true;
        if (SystemCheck.isTypeE() || SystemCheck.isTypeD() || SystemCheck.isTypeA()) {
            AppUtils.showThreeFingerTip(activity);
        }
    }
}
