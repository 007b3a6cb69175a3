package com.tormeren.floating;

import android.view.View;

/**
 * Run on the UI thread when the page calls lockSlide: the page stops following the device's
 * tilt, so it stays in the orientation it has while the user slides through it.
 */
class FloatingState implements Runnable {

	final JsBridge bridge;

	FloatingState(JsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void run() {
		// The listener may be absent; the rotate tip is hidden either way.
		if (this.bridge.activity.orientationListener != null) {
			this.bridge.activity.orientationListener.disable();
		}
		this.bridge.activity.rotateTipView.setVisibility(View.GONE);
	}
}
