/*
 * Click handler that puts a fixed help string into the panel's question text view and makes the
 * question layout visible.
 */
package com.tormeren.floating.newlayout;

import android.view.View;

import com.game.motionelf.R;

class ShowQuestionListener implements View.OnClickListener {

	final FloatingSettingPanel owner;

	ShowQuestionListener(FloatingSettingPanel panel) {
		owner = panel;
	}

	@Override
	public void onClick(View v) {

		owner.questionText.setText(owner.context
				.getString(R.string.str_lib_text_223));
		owner.questionLayout.setVisibility(View.VISIBLE);

	}
}
