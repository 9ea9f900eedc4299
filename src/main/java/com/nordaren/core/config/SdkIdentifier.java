/*
 * Keeps SDK identity in static fields: init stores the application context, and loadIdentifier
 * fills the code and string from saved preferences.
 */
package com.nordaren.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.nordaren.utils.PreferenceUtil;

public class SdkIdentifier {
    public static Context appContext;
    public static int sdkIdentifierCode=-1;
    public static String sdkIdentifierString;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns false if the code is empty or not an integer, or if the string is null. The code is
     * assigned before the string check, so a false result can still leave a new code in place.
     */
    public static boolean loadIdentifier(Context context) {
        String value = PreferenceUtil.getValue(context, "PW_CONFIG_SDK_IDENTIFIER_CODE");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            SdkIdentifier.sdkIdentifierCode = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return false;
        }
        SdkIdentifier.sdkIdentifierString = PreferenceUtil.getValue(context, "PW_CONFIG_SDK_IDENTIFIER_STRING");
        if (SdkIdentifier.sdkIdentifierString == null) {
            return false;
        }
        return true;
    }
}
