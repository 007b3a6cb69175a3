package com.game.motionelf.service;

import android.content.Context;
import android.content.Intent;

/**
 * Started at app start: brings up the key-mapping service (com.android.motionelf.FloatingWindow,
 * process :remote), which watches the gamepad and publishes the device state.
 */
public class ServiceManager {

    private static ServiceManager instance;

    private Context context;

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void start() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.android.motionelf.FloatingWindow");
        context.startService(intent);
    }
}
