/*
 * Works out the server code for the user's country and tells the caller whether it matches the
 * code the camera SDK currently uses. resolve takes the country from preferences or fetches it
 * when none is saved. It then uses a cached server code for that country if one exists, or asks
 * the SDK to map the country to a code. resolveCountry does that mapping, can cache the result
 * under a country-specific key, and reports through onSame, onDifferent or onError.
 */
package com.pelrelio.region;

import android.content.Context;
import android.text.TextUtils;

import com.pelrelio.myutil.country.ServerCodeUtil;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.PreferenceUtil;

public class ServerCodeResolver {

    public static void resolve(Context context, ResolveCallback callback) {
        String curCountry = PreferenceUtil.getValue(context, "keyCountryPolitical");
        String cachedServerCode = PreferenceUtil.getValue(context, "keycountry2servecode" + curCountry);
        IXmSystem xmSystem = CameraManager.getInstance();
        String localServerCode = xmSystem.xmGetServerCode();
        // Config type 3 goes straight to onError, before the country or cached code is used.
        if (xmSystem.xmGetServercodeConfigType() == 3) {
            callback.onError();
            return;
        }
        if (TextUtils.isEmpty(curCountry)) {
            ServerCodeUtil.fetchCountry(context, new ServerCodeUtil.CountryCallback() {
                @Override
                public void onCountry(String country) {
                    if (TextUtils.isEmpty(country)){
                        callback.onError();
                    }else {
                        resolveCountry(context, country, localServerCode, true, callback);
                        // The fetched country is saved after resolveCountry is called, so a later
                        // resolve finds it in preferences.
                        PreferenceUtil.setValue(context, "keyCountryPolitical", country);
                    }
                }

                @Override
                public void onError(int code) {
                    callback.onError();
                }
            });
            return;
        }
        if (TextUtils.isEmpty(cachedServerCode)) {
            resolveCountry(context, curCountry, localServerCode, true, callback);
        } else {
            // A cached code is used without asking the SDK; for example, cached "sh" with local
            // "us" reports onDifferent("sh").
            if (!cachedServerCode.equals(localServerCode)) {
                callback.onDifferent(cachedServerCode);
            } else {
                callback.onSame(cachedServerCode);
            }
        }
    }

    public static void resolveCountry(Context context, String country, String localServerCode, boolean saveCache, ResolveCallback callback) {
        CameraManager.getInstance().xmParseCountryCodeToServerCode(context, country, new OnXmListener() {
            @Override
            public void onSuc(Object result) {
                // The SDK result is cast to String, so any other result type throws
                // ClassCastException.
                handleServerCode((String) result);
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                callback.onError();
            }

            public void handleServerCode(String serverCode) {
                if (saveCache) {
                    PreferenceUtil.setValue(context, "keycountry2servecode" + country, serverCode);
                }
                // serverCode must be non-null; a null localServerCode never equals it, so that
                // case reports onDifferent.
                if (!serverCode.equals(localServerCode)) {
                    callback.onDifferent(serverCode);
                } else {
                    callback.onSame(serverCode);
                }
            }
        });
    }
}
