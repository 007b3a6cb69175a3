/*
 * Shows a help notice on the floating setting panel by putting a fixed string resource into the
 * question text and making the question layout visible.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.StringResourceIds;

class ShowHintClickListener implements View.OnClickListener {

    final FloatingSettingPanel thiz;

    ShowHintClickListener(FloatingSettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void onClick(View v) {
        thiz.questionText.setText(
                  thiz.context.getString(StringResourceIds.str_lib_text_224));
        thiz.questionLayout.setVisibility(View.VISIBLE);
    }
}
