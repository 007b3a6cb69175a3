/*
 * Handles broadcasts from the gamepad service by switching on the string extra "action". A full
 * state update is loaded into AppConfig and reported to the application's listener, and raw BLE
 * bytes are passed to that same listener. One action opens a screen, and a mapping-test failure is
 * sent as an analytics event.
 */
package com.game.motionelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormeren.config2.AppConfig;
import com.game.motionelf.activity.manager.Activity_Unavailable_Tcpip;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class ActionReceiver extends BroadcastReceiver {

    final FZApplication app;

    ActionReceiver(FZApplication fzapplication)
    {
        super();
        app = fzapplication;
    }

    @Override
    public void onReceive(Context paramContext, Intent intent) {

        String str = intent.getStringExtra("action");
        // This check is separate from the chain below, so an "all" intent runs through that chain
        // too, but it matches none of its values.
        if (str.equals("all")) {
            AppConfig.loadDeviceStateFromIntent(intent);
            // The listener is optional: with none set, the state is still loaded but nobody is
            // notified.
            if (app.listener != null)
                app.listener.onEvent();
        }
        if (str.equals("start_activity_unavailable_tcpip")) {
            Intent activity = new Intent(app.getApplicationContext(),
                    Activity_Unavailable_Tcpip.class);
            // Required because the start is made from the application context rather than from an
            // activity.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.getApplicationContext().startActivity(activity);

        } else if (str.equals("ble_row_data")) {
            byte[] v = intent.getByteArrayExtra("extra");

            if (app.listener != null)
                app.listener.onBleRowData(v);
        }else if(str.equals("Event_MappingTestFail_To_GameHAll")){
            HashMap<String,String> extra = (HashMap<String, String>) intent.getSerializableExtra("data");
            MobclickAgent.onEvent(AppConfig.appContext, "MappingTestFail", extra);
        }
    }
}
