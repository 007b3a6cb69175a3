package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.StringResourceIds;

/**
 * Fills the shared question area with a fixed help text and makes it visible.
 */
class InfoClickListener implements View.OnClickListener {
    final JoystickSettingPanel panel;

    InfoClickListener(JoystickSettingPanel panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.panel.questionDesc.setText(this.panel.context.getString(StringResourceIds.str_lib_text_224));
        // The text is set first so the area never shows stale text.
        this.panel.questionLayout.setVisibility(View.VISIBLE);
    }
}
