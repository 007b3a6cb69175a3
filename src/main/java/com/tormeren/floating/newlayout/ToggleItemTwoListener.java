/*
 * Binds or unbinds key slot 2 on each click, using the key label's visibility as the bound state.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.StringResourceIds;

class ToggleItemTwoListener implements View.OnClickListener {
    final JoystickSettingPanel parent;
    private final TextView keyLabel;
    private final TextView hintLabel;

    ToggleItemTwoListener(JoystickSettingPanel panel, TextView keyLabel, TextView hintLabel) {
        this.parent = panel;
        this.keyLabel = keyLabel;
        this.hintLabel = hintLabel;
    }

    public void onClick(View view) {
        // A visible label means slot 2 is bound, so the click hides it, restores the hint and
        // removes the binding. The boxed Integer makes this remove(Object), so it removes key or
        // value 2, never index 2.
        if (this.keyLabel.getVisibility() == View.VISIBLE) {
            this.keyLabel.setVisibility(View.GONE);
            this.hintLabel.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_319));
            this.parent.keyBindings.remove(Integer.valueOf(2));
        } else {
            // Otherwise the panel waits for a key for slot 2 and shows the overlay;
            // HidePanelListener cancels this.
            this.parent.waitingKey = true;
            this.parent.waitingSlot = 2;
            this.parent.waitClickLayout.setVisibility(View.VISIBLE);
        }
    }
}
