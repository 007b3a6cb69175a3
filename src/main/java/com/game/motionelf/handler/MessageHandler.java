package com.game.motionelf.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.game.motionelf.R;
import com.tormeren.config2.AppConfig;

/**
 * The app's main-thread handler for messages from worker threads. Message 14: a game package
 * failed to unzip.
 */
public class MessageHandler {

    private static MessageHandler instance;

    public Handler handler = new MainHandler();

    public static synchronized MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    static class MainHandler extends Handler {
        MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 14) {
                Toast.makeText(AppConfig.appContext, R.string.str_unzip_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
