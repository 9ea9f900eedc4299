/*
 * Reads the name of the Wi-Fi network the device has joined through the system WifiManager. It
 * returns a bare name that can be put straight into a text field.
 */
package com.nordaren.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {
    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The SSID of the joined network without the quotes Android puts around it; "" when none.
     */
    public String getCurrentSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        // Strips the quotes only when both ends carry one, so "\"Home\"" becomes "Home". The
        // length check stops a lone quote character from reaching substring(1, 0), which would
        // throw.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
