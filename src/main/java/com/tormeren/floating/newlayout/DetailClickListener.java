/*
 * Click handler that fills the panel's shared question area with one fixed help string and then
 * shows it.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.StringResourceIds;

class DetailClickListener implements View.OnClickListener {
    final JoystickSettingPanel panel;

    DetailClickListener(JoystickSettingPanel panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The string is resolved through the panel's context on each click.
        this.panel.questionDesc.setText(this.panel.context.getString(StringResourceIds.str_lib_text_225));
        this.panel.questionLayout.setVisibility(View.VISIBLE);
    }
}
