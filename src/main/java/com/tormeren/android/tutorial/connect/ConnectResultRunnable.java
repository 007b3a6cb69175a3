/*
 * Reports a connection result on the connect screen. It hides the activity's applicationLayout,
 * then shows a toast for code 5 or code 2, or closes the screen for code 0. Because it touches
 * views, it has to run on the UI thread.
 */
package com.tormeren.android.tutorial.connect;

import android.view.View;

import com.tormeren.config2.AppHelper;

class ConnectResultRunnable implements Runnable {
    final Activity_Gamepad_Connect activity;
    private final int resultCode;

    ConnectResultRunnable(Activity_Gamepad_Connect activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        this.activity.applicationLayout.setVisibility(View.GONE);
        // Any other code only hides the layout.
        switch (resultCode) {
            case 5:
                AppHelper.showToast("假连接");
                break;
            case 2:
                AppHelper.showToast("手柄未连接");
                break;
            case 0:
                this.activity.finish();
                break;
        }
    }
}
