package com.pelrelio.myutil.prefs.token;

import android.content.Context;

import com.nordaren.utils.PreferenceUtil;

/**
 * The push tokens the phone got from its three push services, kept in the preferences under
 * these keys; "androidErrorToken" stands for a token that was never received.
 */
public class TokenUtil {

    public static final String KEY_PRIMARY_TOKEN = "keyPushTokenPrimary";
    public static final String KEY_SECONDARY_TOKEN = "keyPushTokenSecondary";
    public static final String KEY_TERTIARY_TOKEN = "keyPushTokenTertiary";
    /**
     * Callers compare against this value to know that no token is there.
     */
    public static final String NO_TOKEN = "androidErrorToken";

    public static String getPrimaryToken(Context context) {
        return getToken(context, KEY_PRIMARY_TOKEN);
    }

    public static String getSecondaryToken(Context context) {
        return getToken(context, KEY_SECONDARY_TOKEN);
    }

    public static String getTertiaryToken(Context context) {
        return getToken(context, KEY_TERTIARY_TOKEN);
    }

    private static String getToken(Context context, String key) {
        String token = PreferenceUtil.getValue(context, key);
        // A missing or empty value answers NO_TOKEN, so callers never get null or "".
        return (token == null || token.isEmpty()) ? NO_TOKEN : token;
    }
}
