/*
 * Binds or unbinds key slot 3 on each click, with the key label's visibility deciding which.
 */
package com.tormeren.floating.newlayout;

import android.view.View;
import android.widget.TextView;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.StringResourceIds;

class ToggleItemThreeListener implements View.OnClickListener {
    final JoystickSettingPanel parent;
    private final TextView keyLabel;
    private final TextView hintLabel;

    ToggleItemThreeListener(JoystickSettingPanel panel, TextView keyLabel, TextView hintLabel) {
        this.parent = panel;
        this.keyLabel = keyLabel;
        this.hintLabel = hintLabel;
    }

    /**
     * Slot 3 is cleared through settingData.shieldKey rather than keyBindings. Otherwise the
     * tap starts waiting for a key for slot 3.
     */
    public void onClick(View view) {
        // A visible label means slot 3 holds a key. Hiding it and restoring the hint keep the
        // display in step with clearing shieldKey.
        if (this.keyLabel.getVisibility() == View.VISIBLE) {
            this.keyLabel.setVisibility(View.GONE);
            this.hintLabel.setText(AppConfig.appContext.getString(StringResourceIds.str_lib_text_319));
            this.parent.settingData.shieldKey = null;
        } else {
            // waitingSlot tells the panel which slot a captured key belongs to; HidePanelListener
            // clears waitingKey and hides the overlay to cancel.
            this.parent.waitingKey = true;
            this.parent.waitingSlot = 3;
            this.parent.waitClickLayout.setVisibility(View.VISIBLE);
        }
    }
}
