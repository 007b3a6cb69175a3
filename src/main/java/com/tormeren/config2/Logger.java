/*
 * Writes messages to the Android log under one shared tag; log and debug both write at debug
 * level.
 */
package com.tormeren.config2;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {

    private static final String TAG = "motionelf";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
