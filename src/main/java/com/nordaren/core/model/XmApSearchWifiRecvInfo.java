package com.nordaren.core.model;

/**
 * One network a camera found; RSSI is a signal level from 0 to 5.
 */
public class XmApSearchWifiRecvInfo {
    private String SSID;
    private String BSSID;
    private int RSSI;

    /**
     * Fields are set only here; there are no setters, so an instance never changes after
     * construction.
     */
    public XmApSearchWifiRecvInfo(String ssid, String bssid, int rssi) {
        SSID = ssid;
        BSSID = bssid;
        RSSI = rssi;
    }

    public String getSSID() {
        return SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public int getRSSI() {
        return RSSI;
    }
}
