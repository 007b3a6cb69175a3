/*
 * Maps device tilt angles to a sensor-based orientation request for the activity, hiding its
 * rotate tip on each matched change.
 */
package com.tormeren.floating;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;

class OrientationListener extends OrientationEventListener {

	final ActivityX5WebView activity;

	OrientationListener(ActivityX5WebView activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int rotation) {
		// Angles near 0 or 180 degrees select portrait, and angles near 90 or 270 select
		// landscape. Exactly 0 and ORIENTATION_UNKNOWN (-1) fall in neither range and change
		// nothing.
		if ((rotation > 0 && rotation <= 45) || rotation > 315
				|| (rotation > 135 && rotation <= 225)) {
			this.activity.rotateTipView.setVisibility(View.GONE);
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);// 传感器竖屏
		} else if ((rotation > 225 && rotation <= 315)
				|| (rotation > 45 && rotation <= 135)) {
			this.activity.rotateTipView.setVisibility(View.GONE);
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 传感器横屏
		}
	}
}
