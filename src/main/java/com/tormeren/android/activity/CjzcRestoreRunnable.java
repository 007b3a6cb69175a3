/*
 * Selects item 0 of group 0 on the activity when run, as a posted Runnable.
 */
package com.tormeren.android.activity;

class CjzcRestoreRunnable implements Runnable {
    final Activity_CJZC cjzcActivity;

    CjzcRestoreRunnable(final Activity_CJZC cjzcActivity) {
        this.cjzcActivity = cjzcActivity;
    }

    public void run() {
        this.cjzcActivity.selectItem(0, 0);
    }
}
