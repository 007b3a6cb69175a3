/*
 * Click handler for the strategy button. With a message handler bound, it logs analytics event
 * type 4 and posts message 100.
 */
package com.tormeren.floating;

import android.view.View;

class MenuStrategyClickListener implements View.OnClickListener {
    final FloatingMenu menu;

    MenuStrategyClickListener(FloatingMenu floatingMenu) {
        this.menu = floatingMenu;
    }

    @Override
    public void onClick(View v) {
        if (this.menu.messageHandler != null) {
            this.menu.reportMenuEvent(4);
            this.menu.messageHandler.sendEmptyMessage(100);
        }
    }
}
