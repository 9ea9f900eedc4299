package com.pelrelio.myutil.country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Finds the country the phone is in: the mobile network's country, else the SIM's, else the
 * country of the phone's language setting.
 */
public class ServerCodeUtil {

    public interface CountryCallback {
        /**
         * The ISO country code in capitals, e.g. "US".
         */
        void onCountry(String country);

        void onError(int code);
    }

    /**
     * Error code: the phone has no telephony service to ask.
     */
    public static final int ERR_NO_TELEPHONY = 1;

    public static void fetchCountry(Context context, CountryCallback callback) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            // Either onError or onCountry runs once, before fetchCountry returns.
            callback.onError(ERR_NO_TELEPHONY);
            return;
        }
        String country = telephony.getNetworkCountryIso();
        // The network country may be empty, for example with no mobile network.
        if (TextUtils.isEmpty(country)) {
            country = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            // The language setting may name no country either, which ends in "".
            country = Locale.getDefault().getCountry();
        }
        // Locale.US makes the capitals the same in every phone language, for example Turkish,
        // where "i" does not become "I".
        callback.onCountry(country == null ? "" : country.toUpperCase(Locale.US));
    }
}
