/*
 * Passes messages straight to android.util.Log: d and debug log at debug level, e and error at
 * error level, and log at info level.
 */
package com.nordaren.utils.log;

import android.util.Log;

public class DebugLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
