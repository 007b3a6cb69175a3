/*
 * Runs the Nordic DFU library's update service and sends taps on its notifications to
 * NotificationActivity.
 */
package com.tormeren.dfu.activity;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
