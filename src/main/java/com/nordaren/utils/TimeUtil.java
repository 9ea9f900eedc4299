/*
 * Formats the current local time down to milliseconds, using a new formatter for each call so that
 * threads never share one.
 */
package com.nordaren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String currentTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
