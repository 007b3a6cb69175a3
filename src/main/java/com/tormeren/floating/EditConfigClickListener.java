/*
 * Click handler for the edit-config button. When the menu has a message handler, it logs analytics
 * event type 0 and posts message 300.
 */
package com.tormeren.floating;

import android.view.View;

class EditConfigClickListener implements View.OnClickListener {
    final FloatingMenu menu;

    EditConfigClickListener(FloatingMenu floatingMenu) {
        this.menu = floatingMenu;
    }

    @Override
    public void onClick(View v) {
        if (this.menu.messageHandler != null) {
            this.menu.reportMenuEvent(0);
            this.menu.messageHandler.sendEmptyMessage(300);
        }
    }
}
