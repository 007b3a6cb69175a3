/*
 * Closes itself as soon as it is created, so a tap on the DFU notification shows no screen.
 */
package com.tormeren.dfu.activity;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
