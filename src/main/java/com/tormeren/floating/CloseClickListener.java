/*
 * Close button handler that posts message 99 to the floating menu's handler, or does nothing while
 * that handler is null.
 */
package com.tormeren.floating;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FloatingMenu menu;

    CloseClickListener(FloatingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View paramView) {
        if (menu.messageHandler == null) {
            return;
        }
        menu.messageHandler.sendEmptyMessage(99);
    }
}
