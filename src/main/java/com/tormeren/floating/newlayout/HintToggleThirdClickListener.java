/*
 * Toggles the shield key, which capture slot 3 fills: while the hint is showing, a click hides it,
 * resets the status text and clears settings.shieldKey; otherwise it arms key capture for slot 3
 * and shows the waiting prompt.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.StringResourceIds;

class HintToggleThirdClickListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;
    private final TextView hint;
    private final TextView status;

    HintToggleThirdClickListener(FloatingSettingPanel thiz, TextView hint, TextView status) {
        this.thiz = thiz;
        this.hint = hint;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        if (hint.getVisibility() == View.VISIBLE) {
            hint.setVisibility(View.GONE);
            status.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_319));
            thiz.settings.shieldKey = null;
        } else {
            // wait for the key to bind to slot 3
            thiz.waitingForKey = true;
            thiz.pendingKeySlot = 3;
            thiz.waitClickLayout.setVisibility(View.VISIBLE);
        }
    }
}
