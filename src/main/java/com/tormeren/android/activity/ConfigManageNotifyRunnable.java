/*
 * Tells the manage screen's adapter that its data changed, wrapped as a Runnable so it can be
 * posted to the thread that owns the list.
 */
package com.tormeren.android.activity;

class ConfigManageNotifyRunnable implements Runnable {
    final Activity_CJZC_Config_Manage manageActivity;

    ConfigManageNotifyRunnable(final Activity_CJZC_Config_Manage manageActivity) {
        this.manageActivity = manageActivity;
    }

    public void run() {
        this.manageActivity.adapter.notifyDataSetChanged();
    }
}
