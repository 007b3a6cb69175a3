package com.tormeren.floating;

/**
 * Closes the tip when its 12-second display time is over, as the close area does.
 */
class FakeConnectionTimeoutTask implements Runnable {

	final FakeConnectionWindow window;

	FakeConnectionTimeoutTask(FakeConnectionWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		// Closes through the handler, so the close runs on the handler's thread, not on this
		// task's.
		window.handler.sendEmptyMessage(0);
	}
}
