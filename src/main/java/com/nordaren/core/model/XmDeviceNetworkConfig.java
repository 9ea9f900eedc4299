package com.nordaren.core.model;

/**
 * A camera's network config: the network itself plus the result of the last static-IP request.
 */
public class XmDeviceNetworkConfig implements Cloneable {
    public static final int STATIC_IP_RESULT_OK = 0;
    public static final int STATIC_IP_RESULT_IP_CONFLICT = 1;

    private XmNetworkInfo netInfo;
    private int ipState;

    /**
     * netInfo is kept, not copied: the setters write through to it, and a null one makes every
     * network getter throw.
     */
    public XmDeviceNetworkConfig(XmNetworkInfo netInfo) {
        this.netInfo = netInfo;
    }

    public XmNetworkInfo getNetInfo() {
        return netInfo;
    }

    /**
     * Only 1 counts as enabled; any other value reads as a static IP.
     */
    public boolean getDhcpEnable() {
        return netInfo.getDhcp_enable() == 1;
    }

    public void setDhcpEnable(int dhcpEnable) {
        netInfo.setDhcp_enable(dhcpEnable);
    }

    public int getIp() {
        return netInfo.getIp();
    }

    public void setIp(int ip) {
        netInfo.setIp(ip);
    }

    public int getMask() {
        return netInfo.getMask();
    }

    public int getIpState() {
        return ipState;
    }

    public void setIpState(int ipState) {
        this.ipState = ipState;
    }

    /**
     * Clears what the camera answered last time, so a request does not carry it back.
     */
    public void resetResultData() {
        ipState = STATIC_IP_RESULT_OK;
    }

    @Override
    public XmDeviceNetworkConfig clone() throws CloneNotSupportedException {
        // super.clone copies ipState; netInfo is cloned so setters on the copy leave this config's
        // network untouched.
        XmDeviceNetworkConfig copy = (XmDeviceNetworkConfig) super.clone();
        if (netInfo != null) {
            copy.netInfo = netInfo.clone();
        }
        return copy;
    }
}
