/*
 * Hides the panel's list layout when run, so the hide can be posted for later.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

class HideViewRunnable implements Runnable {
    final JoystickSettingPanel parent;

    HideViewRunnable(JoystickSettingPanel panel) {
        this.parent = panel;
    }

    public void run() {
        this.parent.listLayout.setVisibility(View.GONE);
    }
}
