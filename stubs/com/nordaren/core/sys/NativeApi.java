package com.nordaren.core.sys;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * STAND-IN for the camera SDK's native core calls (CameraManager.getNativeApi()). Name lookups go
 * through the JVM's resolver, so a hosts file given by -Djdk.net.hosts.file points names at this
 * machine.
 */
public class NativeApi {

    /**
     * The first IPv4 address of the host as dotted text, or "" when it does not resolve.
     */
    public String XmGetIPV4DNSWithHostName(String hostName) {
        try {
            for (InetAddress address : InetAddress.getAllByName(hostName)) {
                if (address.getAddress().length == 4) {
                    return address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            return "";
        }
        return "";
    }
}
