/*
 * Listens for broadcasts and passes a step number to the connect activity when the intent's action
 * extra equals result_ble_event.
 */
package com.tormeren.android.tutorial.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectStatusReceiver extends BroadcastReceiver {
    final Activity_Gamepad_Connect activity;

    ConnectStatusReceiver(Activity_Gamepad_Connect activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        if (action.equals("result_ble_event")) {
            // A missing ble_extra yields -1, which is still passed on to postStep.
            int step = intent.getIntExtra("ble_extra", -1);
            this.activity.postStep(step);
        }
    }
}
