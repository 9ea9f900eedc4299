/*
 * A mutable holder for a camera's IP, mask and DHCP switch. clone copies the fields one by one,
 * which is a full copy because every field is an int. XmDeviceNetworkConfig.clone relies on this
 * to give its copy a separate netInfo.
 */
package com.nordaren.core.model;

/**
 * A camera's wired network as it reports it. IP ints are little-endian.
 */
public class XmNetworkInfo implements Cloneable {
    private int ip;
    private int mask;
    private int dhcp_enable;

    public XmNetworkInfo(int ip, int mask, int dhcpEnable) {
        this.ip = ip;
        this.mask = mask;
        this.dhcp_enable = dhcpEnable;
    }

    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public int getMask() {
        return mask;
    }

    /**
     * 1 means DHCP is on, as XmDeviceNetworkConfig.getDhcpEnable reads it; any other value counts
     * as off there.
     */
    public int getDhcp_enable() {
        return dhcp_enable;
    }

    public void setDhcp_enable(int dhcpEnable) {
        this.dhcp_enable = dhcpEnable;
    }

    @Override
    public XmNetworkInfo clone() {
        try {
            return (XmNetworkInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; wrapping the exception
            // lets clone declare no checked exception.
            throw new AssertionError(e);
        }
    }
}
