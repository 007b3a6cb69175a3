/*
 * Closes the panel's input wait on click: it clears waitingForInput and hides waitClickLayout,
 * which also takes it out of the layout.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final MouseSettingPanel panel;

    CloseClickListener(MouseSettingPanel mouseSettingPanel) {
        panel = mouseSettingPanel;
    }
    @Override
    public void onClick(View v) {
        panel.waitingForInput = false;
        panel.waitClickLayout.setVisibility(View.GONE);
    }
}
