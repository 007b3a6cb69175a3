/*
 * Sends diagnostic data two ways: reportMappingTestFail broadcasts device and screen metrics in an
 * intent with action "tormeren_gamepad_service_event", and reportEvent passes a smaller device map
 * to UMeng's MobclickAgent. Every value is converted to a string before it is added. Both methods
 * use AppConfig.appContext, so it must be set first.
 */
package com.tormeren.config2;

import android.content.Intent;
import android.os.Build;

import com.android.motionelf.DeviceState;
import com.android.motionelf.KeymappingUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatsReporter {

    // Broadcast mapping test failure details to the game hall
    public static void reportMappingTestFail() {
        HashMap data = new HashMap();
        data.put("factory", Build.MANUFACTURER);
        data.put("model", Build.MODEL);
        data.put("version", AppHelper.getAppVersionName());
        data.put("system", Build.VERSION.RELEASE);
        // The driver label here comes from DeviceState.driverState, whereas reportEvent below
        // reads AppSettings.driverState.
        data.put("driver", AppHelper.getVersionLabel(DeviceState.driverState));
        data.put("real_width", String.valueOf(KeymappingUtils.realWidth));
        data.put("display_width", String.valueOf(KeymappingUtils.displayWidth));
        data.put("orientation", String.valueOf(KeymappingUtils.otgMode));
        data.put("statusbar", String.valueOf(KeymappingUtils.statusBarHeight));
        data.put("navigatebar", String.valueOf(KeymappingUtils.navigationBarHeight));

        Intent intent = new Intent("tormeren_gamepad_service_event");
        intent.putExtra("action", "Event_MappingTestFail_To_GameHAll");
        // HashMap is Serializable, so the map travels as a serializable extra and the receiver
        // reads the same keys.
        intent.putExtra("data", data);
        AppConfig.appContext.sendBroadcast(intent);
    }

    // Report an event to UMeng analytics
    public static void reportEvent(String eventName) {
        HashMap data = new HashMap();
        data.put("factory", Build.MANUFACTURER);
        data.put("model", Build.MODEL);
        data.put("version", AppHelper.getAppVersionName());
        data.put("system", Build.VERSION.RELEASE);
        // Only these five device fields go with the event name; no screen metrics are included.
        data.put("driver", AppHelper.getVersionLabel(AppSettings.driverState));

        MobclickAgent.onEvent(AppConfig.appContext, eventName, data);
    }
}
