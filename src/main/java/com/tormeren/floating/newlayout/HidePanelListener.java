/*
 * Cancels a pending key capture by clearing the panel's waitingKey flag and hiding the overlay
 * that the toggle-item listeners show.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

class HidePanelListener implements View.OnClickListener {
    final JoystickSettingPanel parent;

    HidePanelListener(JoystickSettingPanel panel) {
        this.parent = panel;
    }

    public void onClick(View view) {
        this.parent.waitingKey = false;
        this.parent.waitClickLayout.setVisibility(View.GONE);
    }
}
