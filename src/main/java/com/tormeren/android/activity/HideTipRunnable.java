package com.tormeren.android.activity;

import android.view.View;

/**
 * Hides the tip panel, but only while it is visible.
 */
class HideTipRunnable implements Runnable {
    final Activity_CJZC cjzcActivity;

    HideTipRunnable(final Activity_CJZC cjzcActivity) {
        this.cjzcActivity = cjzcActivity;
    }

    public void run() {
        if (this.cjzcActivity.tipView.getVisibility() == View.VISIBLE) {
            this.cjzcActivity.tipView.setVisibility(View.GONE);
        }
    }
}
