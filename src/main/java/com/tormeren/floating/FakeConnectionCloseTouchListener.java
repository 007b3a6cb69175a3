package com.tormeren.floating;

/**
 * A finger release on the close area closes the tip.
 */
class FakeConnectionCloseTouchListener extends FakeConnectionTouchListener {

	/**
	 * Adds nothing to its parent; onViewClick receives the close area as the view.
	 */
	FakeConnectionCloseTouchListener(FakeConnectionWindow window) {
		super(window);
	}
}
