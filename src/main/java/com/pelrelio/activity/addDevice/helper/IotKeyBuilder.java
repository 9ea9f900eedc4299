package com.pelrelio.activity.addDevice.helper;

/**
 * The key under which a device that joined a Wi-Fi network with a user's bind info reports its
 * uuid, so the app can look the uuid up.
 */
public class IotKeyBuilder {

    public static String build(int userId, String ssid) {
        // User 42 on "Home" gives "42_Home".
        return userId + "_" + ssid;
    }
}
