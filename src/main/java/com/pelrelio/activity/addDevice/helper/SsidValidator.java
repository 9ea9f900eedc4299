package com.pelrelio.activity.addDevice.helper;

/**
 * Tells a device's own hotspot from other networks by its name: device hotspots are named
 * IPC365-... (cameras) or PWIOT-... (iot devices and sockets).
 */
public class SsidValidator {

    public static boolean isDeviceAp(String ssid) {
        // A case-sensitive prefix match. A null name counts as not a device hotspot.
        return ssid != null && (ssid.startsWith("IPC365") || ssid.startsWith("PWIOT"));
    }

    public static boolean isNotDeviceAp(String ssid) {
        return !isDeviceAp(ssid);
    }
}
