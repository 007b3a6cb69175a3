/*
 * Shows the tip panel and puts the text given at construction into it, as a Runnable so it can be
 * posted to the view's thread.
 */
package com.tormeren.android.activity;

import android.view.View;

class ShowTipRunnable implements Runnable {
    final Activity_CJZC cjzcActivity;

    private final String text;

    ShowTipRunnable(final Activity_CJZC cjzcActivity, final String text) {
        this.cjzcActivity = cjzcActivity;
        this.text = text;
    }

    public void run() {
        this.cjzcActivity.tipView.setVisibility(View.VISIBLE);
        this.cjzcActivity.tipText.setText(this.text);
    }
}
