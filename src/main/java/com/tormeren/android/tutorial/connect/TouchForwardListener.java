/*
 * Hands every touch on the view it is attached to over to the activity's viewPager, and returns
 * whether the pager consumed it, so swipes on that view move the pager.
 */
package com.tormeren.android.tutorial.connect;

import android.view.MotionEvent;
import android.view.View;

class TouchForwardListener implements View.OnTouchListener {
    final Activity_Gamepad_Connect_1 activity;

    TouchForwardListener(Activity_Gamepad_Connect_1 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return this.activity.viewPager.dispatchTouchEvent(event);
    }
}
