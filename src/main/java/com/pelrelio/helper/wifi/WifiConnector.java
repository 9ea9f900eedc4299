package com.pelrelio.helper.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.nordaren.utils.WifiHelper;

/**
 * Joins the phone to a Wi-Fi network and tells the listener once the phone is on it. Where the
 * system does not let the app switch networks, the join is left to the user in the system
 * settings, and the listener is told when it happens. A join that never happens tells nothing.
 */
public class WifiConnector {

    /**
     * @param secured       the network asks for the password (WPA); false for an open network
     * @param hiddenNetwork the network does not announce its name
     */
    public static void connect(Context context, final String ssid, String password, boolean secured,
                               boolean hiddenNetwork, final WifiConnectListener listener) {
        final Context appContext = context.getApplicationContext();
        // When already on the network, success is told at once and no receiver is registered.
        if (ssid.equals(new WifiHelper(appContext).getCurrentSsid())) {
            listener.onSuccess();
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes a text SSID and passphrase inside double quotes.
        config.SSID = "\"" + ssid + "\"";
        config.hiddenSSID = hiddenNetwork;
        if (secured) {
            config.preSharedKey = "\"" + password + "\"";
        } else {
            // Key management NONE marks an open network, so no password is set.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        int networkId = wifiManager.addNetwork(config);
        // addNetwork answers -1 when the system refuses the network. Then the join is left to the
        // user, and the receiver below still waits for it.
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
        // Registered on the application context, so it outlives the screen that asked. It is
        // unregistered only when the current SSID matches.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (ssid.equals(new WifiHelper(appContext).getCurrentSsid())) {
                    appContext.unregisterReceiver(this);
                    listener.onSuccess();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
