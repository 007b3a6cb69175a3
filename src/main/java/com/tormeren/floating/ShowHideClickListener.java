/*
 * Click handler for the show/hide button. It logs event type 1 and sends message 14 with
 * "menu_show_hide" as its object. It also posts message 400, but only while
 * FloatingConfig.needRefresh is false.
 */
package com.tormeren.floating;

import android.os.Message;
import android.view.View;

class ShowHideClickListener implements View.OnClickListener {
    final FloatingMenu menu;

    ShowHideClickListener(FloatingMenu floatingMenu) {
        this.menu = floatingMenu;
    }

    @Override
    public void onClick(View v) {
        if (this.menu.messageHandler != null) {
            this.menu.reportMenuEvent(1);
            Message message = new Message();
            message.what = 14;
            message.obj = "menu_show_hide";
            this.menu.messageHandler.sendMessage(message);
            if (!FloatingConfig.needRefresh) {
                this.menu.messageHandler.sendEmptyMessage(400);
            }
        }
    }
}
