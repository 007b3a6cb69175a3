/*
 * Shows a second help notice on the floating setting panel: a fixed string resource goes into the
 * question text and the question layout becomes visible.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.StringResourceIds;

class ShowHintSecondClickListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;

    ShowHintSecondClickListener(FloatingSettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void onClick(View v) {
        thiz.questionText.setText(
                  thiz.context.getString(StringResourceIds.str_lib_text_225));
        thiz.questionLayout.setVisibility(View.VISIBLE);
    }
}
