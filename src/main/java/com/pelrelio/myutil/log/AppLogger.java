package com.pelrelio.myutil.log;

import android.util.Log;

/**
 * The app's own log lines, under one tag.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void log(String message) {
        // Info level under the one tag, so the app's lines can be filtered in logcat.
        Log.i(TAG, message);
    }
}
