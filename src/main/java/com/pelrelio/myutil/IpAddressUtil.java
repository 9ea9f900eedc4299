package com.pelrelio.myutil;

/**
 * Converts IPv4 addresses between dotted text and the int form Android uses (first octet in the
 * lowest byte, as DhcpInfo.gateway).
 */
public class IpAddressUtil {

    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Returns 0 when the text is not four dot-separated numbers from 0 to 255.
     */
    public static int parseIp(String text) {
        if (text == null) {
            return 0;
        }
        // The limit -1 keeps trailing empty parts, so "1.2.3." fails the count of four.
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4) {
            return 0;
        }
        int ip = 0;
        for (int i = 0; i < 4; i++) {
            int octet;
            try {
                octet = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                return 0;
            }
            if (octet < 0 || octet > 255) {
                return 0;
            }
            ip |= octet << (8 * i);
        }
        return ip;
    }
}
