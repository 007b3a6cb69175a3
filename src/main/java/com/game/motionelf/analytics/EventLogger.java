package com.game.motionelf.analytics;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;

/**
 * Logs a user event about a game package as an analytics (UMeng) event.
 */
public class EventLogger {

    private static EventLogger instance;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void logEvent(String pkg, String text) {
        AppHelper.reportEvent(AppConfig.appContext, "GameEvent", pkg + ":" + text);
    }
}
