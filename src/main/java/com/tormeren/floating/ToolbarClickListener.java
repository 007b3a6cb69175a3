/*
 * Reports menu event 5 and posts messages 6 then 600 to the menu handler; both are queued with no
 * delay, so 6 is handled first.
 */
package com.tormeren.floating;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final FloatingMenu menu;

    ToolbarClickListener(FloatingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View paramView) {
        if (menu.messageHandler == null) {
            return;
        }
        menu.reportMenuEvent(5);
        menu.messageHandler.sendEmptyMessage(6);
        menu.messageHandler.sendEmptyMessage(600);
    }
}
