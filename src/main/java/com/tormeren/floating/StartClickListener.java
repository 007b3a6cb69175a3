/*
 * Acts only while the menu is enabled and showing: reports event 2, hides the menu, then opens the
 * start activity through FloatingWindow.instance; the menu is hidden even when that instance is
 * null.
 */
package com.tormeren.floating;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final FloatingMenu menu;

    StartClickListener(FloatingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View paramView) {
        if (!menu.enabled) {
            return;
        }
        if (!menu.isShowing()) {
            return;
        }
        menu.reportMenuEvent(2);
        menu.concealMenu();
        if (FloatingWindow.instance == null) {
            return;
        }
        FloatingWindow.instance.openStartActivity();
    }
}
