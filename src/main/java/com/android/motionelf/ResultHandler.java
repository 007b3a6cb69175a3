/*
 * Applies a configuration result delivered as message 0. When the payload is a ConfigItem, it goes
 * to the mapping controller with the window's profile mode and onConfigApplied gets true. A null
 * or other payload, or any other what code, reports false.
 */
package com.android.motionelf;

import android.os.Handler;
import android.os.Message;

import com.tormeren.config.ConfigItem;

class ResultHandler extends Handler {
    final FloatingWindow window;

    ResultHandler(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            Object obj = message.obj;
            boolean applied;
            if (obj != null && obj instanceof ConfigItem) {
                ConfigItem configItem = (ConfigItem) obj;
                this.window.mappingController.applyConfig(configItem, this.window.profileMode);
                applied = true;
            } else {
                applied = false;
            }

            this.window.onConfigApplied(applied);
        }
        else {
            this.window.onConfigApplied(false);
        }

    }
}
