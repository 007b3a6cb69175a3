/*
 * Shows a notice on the key setting panel by putting a fixed string resource into the question
 * description and making the question layout visible.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.StringResourceIds;

class ShowMessage231ClickListener implements View.OnClickListener {

    final KeySettingPanel thiz;

    ShowMessage231ClickListener(KeySettingPanel thiz) {
        this.thiz = thiz;
    }

    @Override
    public void onClick(View v) {
        thiz.questionDesc.setText(thiz.context.getString(StringResourceIds.str_lib_text_231));
        thiz.questionLayout.setVisibility(View.VISIBLE);
    }
}
