/*
 * Click handler that picks one of two help strings by the panel's mode and shows it in the shared
 * question area.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.StringResourceIds;

class TipClickListener implements View.OnClickListener {
    final JoystickSettingPanel panel;

    TipClickListener(JoystickSettingPanel panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Mode 0 gets its own text; any other mode value falls through to the alternative string.
        if (this.panel.mode == 0) {
            this.panel.questionDesc.setText(this.panel.context.getString(StringResourceIds.str_lib_text_223));
        } else {
            this.panel.questionDesc.setText(this.panel.context.getString(StringResourceIds.str_lib_text_233));
        }
        // The question area is revealed after its text is set.
        this.panel.questionLayout.setVisibility(View.VISIBLE);
    }
}
