/*
 * Reports menu event 6 and then posts message 700 to the floating menu's handler; with no handler,
 * neither happens.
 */
package com.tormeren.floating;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final FloatingMenu menu;

    SettingsClickListener(FloatingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View paramView) {
        if (menu.messageHandler == null) {
            return;
        }
        menu.reportMenuEvent(6);
        menu.messageHandler.sendEmptyMessage(700);
    }
}
