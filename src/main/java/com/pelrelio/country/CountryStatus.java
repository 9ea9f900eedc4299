/*
 * Chooses which of three stored tokens the app should send, based on the login server code, the
 * login country and whether the user is logged in, and maps that choice to the token itself. The
 * server code and country come from the camera SDK first and fall back to saved preferences.
 * isChinaMainland answers a narrower question using only the SDK server code.
 */
package com.pelrelio.country;

import android.content.Context;

import com.pelrelio.config.AppConfig;
import com.pelrelio.myutil.prefs.token.TokenUtil;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.utils.PreferenceUtil;
import com.nordaren.utils.StringUtil;

public class CountryStatus {

    private static long lastSaveTime;
    private static long lastQueryTime;

    // 返回值即 getTokenByType 使用的 token 类型
    public static int getCountryState(Context context) {
        boolean isLogin = AppConfig.getInstance().isLoggedIn(context);
        IXmSystem xmSystem = CameraManager.getInstance();
        String loginCountry = xmSystem.xmGetUserLoginCountry();
        String loginServerCode = xmSystem.xmGetServerCode();

        // Each value falls back to preferences only when the SDK returns nothing, and the server
        // code tries two keys in order.
        if (!StringUtil.isNotEmpty(loginCountry)) {
            loginCountry = PreferenceUtil.getValue(context, "keyCountryPolitical");
        }
        if (!StringUtil.isNotEmpty(loginServerCode)) {
            loginServerCode = PreferenceUtil.getValue(context, "keyServerCodeDev");
            if (!StringUtil.isNotEmpty(loginServerCode)) {
                loginServerCode = PreferenceUtil.getValue(context, "keycountry2servecode");
            }
        }
        boolean noServerCode = !StringUtil.isNotEmpty(loginServerCode);

        // With a server code, "sh" alone selects type 1; otherwise a logged-in user with a
        // secondary token gets 2, and one without a tertiary token gets 1.
        if (!noServerCode) {
            if (!loginServerCode.equals("sh")) {
                if (isLogin) {
                    if (!TokenUtil.getSecondaryToken(context).equals(TokenUtil.NO_TOKEN)) {
                        return 2;
                    }
                    if (TokenUtil.getTertiaryToken(context).equals(TokenUtil.NO_TOKEN)) {
                        return 1;
                    }
                }
            } else {
                return 1;
            }
        } else {
            // Without a server code the country decides instead: a missing country or "CN" gives
            // 1, and other countries go through the same token checks as above.
            if (StringUtil.isNotEmpty(loginCountry)) {
                if (loginCountry.equals("CN")) {
                    return 1;
                }
                if (isLogin) {
                    if (!TokenUtil.getSecondaryToken(context).equals(TokenUtil.NO_TOKEN)) {
                        return 2;
                    }
                    if (TokenUtil.getTertiaryToken(context).equals(TokenUtil.NO_TOKEN)) {
                        return 1;
                    }
                }
            } else {
                return 1;
            }
        }
        // Reached when logged out outside "sh" and CN, or when logged in with no secondary token
        // but a tertiary one; for example, code "us" with secondary NO_TOKEN and a tertiary token
        // set gives 3.
        return 3;
    }


    public static String getTokenByType(Context context, int type) {
        switch (type) {
            case 1:
                return TokenUtil.getPrimaryToken(context);

            case 2:
                return TokenUtil.getSecondaryToken(context);

            case 3:
                return TokenUtil.getTertiaryToken(context);
        }
        // Any type outside 1 to 3 yields an empty token.
        return "";
    }

    /**
     * Unlike getCountryState, this reads only the SDK server code, with no preference fallback;
     * loginCountry must be non-null or equals throws. For example, code "us" with "CN" gives
     * false, and an empty code with "CN" gives true.
     */
    public static boolean isChinaMainland(String loginCountry) {
        boolean ret;
        String loginServerCode = CameraManager.getInstance().xmGetServerCode();
        if (!StringUtil.isNotEmpty(loginServerCode)) {
            ret = loginCountry.equals("CN");
        } else {
            ret = loginServerCode.equals("sh") && loginCountry.equals("CN");
        }
        return ret;
    }
}
