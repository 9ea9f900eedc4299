package com.nordaren.core.sys;

/**
 * One network entry of the configuration: the server group and its local fallback address.
 */
public class NetworkInfo {
    public String group;
    public String ip;

    /**
     * Both values are kept as given; neither is checked or parsed.
     */
    public NetworkInfo(String group, String ip) {
        this.group = group;
        this.ip = ip;
    }
}
