/*
 * A mutable holder for the bind data. Every field is public and is assigned directly, except
 * ipc_bind_type, which also has a setter. toString prints most fields for logging but leaves out
 * the Wi-Fi password.
 */
package com.nordaren.core.model;

/**
 * What a camera needs to join the home Wi-Fi and bind to the account. IP ints are little-endian.
 */
public class XmBindInfo {
    public int bindPort;
    public int version;
    public int userId;
    public String domain;
    public String mgrIp;
    public int mgrIpInt;
    public String ssid;
    public String bssid;
    public String password;
    public int gateWayIp;
    public String language;
    public int timezoneOffset;
    public int bindIpInt;
    public String bindIp;
    public int ipc_bind_type;

    public void setIpc_bind_type(int ipcBindType) {
        ipc_bind_type = ipcBindType;
    }

    public String getDomain() {
        return domain;
    }

    public String getLanguage() {
        return language;
    }

    public String getBssid() {
        return bssid;
    }

    public int getUserId() {
        return userId;
    }

    public int getGateWayIp() {
        return gateWayIp;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // password, mgrIpInt and bindIpInt are left out, so a logged bind info never shows the
        // Wi-Fi password; gateWayIp is printed as its raw int, not as dotted text.
        return "XmBindInfo{bindPort=" + bindPort + ", version=" + version + ", userId=" + userId
                + ", domain=" + domain + ", mgrIp=" + mgrIp + ", ssid=" + ssid + ", bssid=" + bssid
                + ", gateWayIp=" + gateWayIp + ", language=" + language + ", timezoneOffset=" + timezoneOffset
                + ", bindIp=" + bindIp + ", ipc_bind_type=" + ipc_bind_type + "}";
    }
}
