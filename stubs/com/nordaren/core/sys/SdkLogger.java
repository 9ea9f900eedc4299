package com.nordaren.core.sys;

import android.util.Log;

/**
 * STAND-IN for the camera SDK's native logger: writes its lines to the Android log.
 */
public class SdkLogger {
    private static final String TAG = "XmSdk";

    public void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Replaces each "{}" in the format with the next argument, in order.
     */
    public void logFormat(String format, Object... args) {
        StringBuilder line = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", start);
            if (at < 0) {
                break;
            }
            line.append(format, start, at).append(arg);
            start = at + 2;
        }
        line.append(format.substring(start));
        log(line.toString());
    }
}
