package com.tormeren.floating;

import android.view.MotionEvent;
import android.view.View;

/**
 * A finger release on the close area closes the tip.
 */
class FakeConnectionCloseTouchListener implements View.OnTouchListener {

	final FakeConnectionWindow window;

	FakeConnectionCloseTouchListener(FakeConnectionWindow window) {
		this.window = window;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			window.onViewClick(v);
		}
		return true;
	}
}
