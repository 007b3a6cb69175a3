/*
 * Toggles the key binding for slot 1: if the bound-key hint is showing, it hides it, resets the
 * status text and removes the slot 1 binding; otherwise it arms key capture for slot 1 and shows
 * the waiting prompt.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.StringResourceIds;

class HintToggleClickListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;
    private final TextView hint;
    private final TextView status;

    HintToggleClickListener(FloatingSettingPanel thiz, TextView hint, TextView status) {
        this.thiz = thiz;
        this.hint = hint;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        if (hint.getVisibility() == View.VISIBLE) {
            hint.setVisibility(View.GONE);
            status.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_319));
            // A boxed Integer is passed, so the call matches the object 1, never a list index.
            thiz.keyBindings.remove(Integer.valueOf(1));
        } else {
            // wait for the key to bind to slot 1
            thiz.waitingForKey = true;
            thiz.pendingKeySlot = 1;
            thiz.waitClickLayout.setVisibility(View.VISIBLE);
        }
    }
}
