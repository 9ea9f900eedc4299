package com.nordaren.utils;

import android.content.Context;

/**
 * String settings kept by the SDK in one shared-preferences file.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "SP_FILE_CONFIG";

    /**
     * Returns the stored value, or null when the key was never set.
     */
    public static String getValue(Context context, String key) {
        // All keys share one private file, so key names must be unique across the SDK.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setValue(Context context, String key, String value) {
        // apply writes to disk in the background. A getValue right after still sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
