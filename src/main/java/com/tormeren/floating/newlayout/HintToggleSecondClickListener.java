/*
 * Toggles the key binding for slot 2: while the bound-key hint is showing, a click hides it,
 * resets the status text and drops the slot 2 binding; otherwise it arms key capture for slot 2
 * and shows the waiting prompt.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.StringResourceIds;

class HintToggleSecondClickListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;
    private final TextView hint;
    private final TextView status;

    HintToggleSecondClickListener(FloatingSettingPanel thiz, TextView hint, TextView status) {
        this.thiz = thiz;
        this.hint = hint;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        if (hint.getVisibility() == View.VISIBLE) {
            hint.setVisibility(View.GONE);
            status.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_319));
            // A boxed Integer is passed, so the call matches the object 2, never a list index.
            thiz.keyBindings.remove(Integer.valueOf(2));
        } else {
            // wait for the key to bind to slot 2
            thiz.waitingForKey = true;
            thiz.pendingKeySlot = 2;
            thiz.waitClickLayout.setVisibility(View.VISIBLE);
        }
    }
}
