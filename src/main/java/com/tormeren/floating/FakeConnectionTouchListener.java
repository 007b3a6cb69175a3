package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

/**
 * A finger release on the tip's body opens its video page.
 */
class FakeConnectionTouchListener implements View.OnTouchListener {

	final FakeConnectionWindow window;

	FakeConnectionTouchListener(FakeConnectionWindow window) {
		this.window = window;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			window.onViewClick(v);
		}
		// Consumes every event, so the view gets no click of its own; only ACTION_UP acts.
		return true;
	}
}
