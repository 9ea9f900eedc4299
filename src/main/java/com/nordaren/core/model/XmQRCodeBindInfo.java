package com.nordaren.core.model;

/**
 * The account part of the QR code a camera scans in QR setup.
 */
public class XmQRCodeBindInfo {
    public String domain;
    public String language;
    public String bssid;
    public int userId;
    public int gateWayIp;

    /**
     * Holds no Wi-Fi name or password; createQRCodeStr takes those separately.
     */
    public XmQRCodeBindInfo(String domain, String language, String bssid, int userId, int gateWayIp) {
        this.domain = domain;
        this.language = language;
        this.bssid = bssid;
        this.userId = userId;
        this.gateWayIp = gateWayIp;
    }
}
