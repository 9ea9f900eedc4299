package com.pelrelio.config;

import android.content.Context;

import com.nordaren.core.callback.ProviderListener;
import com.nordaren.core.model.XmPanoEx;
import com.nordaren.core.provider.ConfigProvider;
import com.nordaren.core.sys.NetworkInfo;
import com.pelrelio.R;
import com.pelrelio.myutil.IpAddressUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SDK configuration, read from the settings in res/values/sdk.xml. The SDK's ip code is
 * an IPv4 address as the decimal text of its little-endian int (the form of DhcpInfo), e.g.
 * "16777343" for 127.0.0.1.
 */
public class AppConfigProvider implements ConfigProvider {
    private final Context context;
    private final List<ProviderListener> listeners = new ArrayList<ProviderListener>();
    private String cachedIp = "";

    public AppConfigProvider(Context context) {
        // The application context is kept, so the provider holds no screen alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Loads the address of the group; getCachedIp then answers it as an ip code.
     */
    @Override
    public void initialize(Context context, String domainPrefix) {
        String address = getLocalIp(domainPrefix);
        // An unknown group leaves "" here, not the code "0" that toIpCode would give for empty
        // text.
        cachedIp = address.isEmpty() ? "" : toIpCode(address);
        // Listeners are told on every initialize, even when the address did not change.
        for (ProviderListener listener : listeners) {
            listener.onChanged();
        }
    }

    @Override
    public String[] getDnsServers() {
        return context.getResources().getStringArray(R.array.sdk_dns_servers);
    }

    /**
     * Resolves the host and answers its ip code, or "" when it does not resolve.
     */
    @Override
    public String getIpByHost(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            // An IPv6 answer gives "", the same as a host that does not resolve.
            if (address instanceof Inet4Address) {
                return toIpCode(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Turns an ip code into dotted text; "" when the code is not a number.
     */
    @Override
    public String convertIp(String ipCode) {
        long code;
        try {
            code = Long.parseLong(ipCode.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        // The cast keeps the low 32 bits, so the unsigned code "4294967295" and the signed "-1"
        // both give 255.255.255.255.
        return IpAddressUtil.intToIp((int) code);
    }

    @Override
    public XmPanoEx[] getPanoramaDevices() {
        return new XmPanoEx[0];
    }

    @Override
    public NetworkInfo[] getNetworkInfos() {
        String[] entries = context.getResources().getStringArray(R.array.sdk_group_addresses);
        NetworkInfo[] infos = new NetworkInfo[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // Each entry is "group=address". The limit 2 keeps any later '=' in the address, and
            // an entry without '=' throws ArrayIndexOutOfBoundsException at parts[1].
            String[] parts = entries[i].split("=", 2);
            infos[i] = new NetworkInfo(parts[0], parts[1]);
        }
        return infos;
    }

    @Override
    public void registerListener(ProviderListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getCachedIp() {
        return cachedIp;
    }

    /**
     * The configured address of the group, or "" for an unknown group.
     */
    @Override
    public String getLocalIp(String group) {
        // When several entries share a group, the first one wins.
        for (NetworkInfo info : getNetworkInfos()) {
            if (info.group.equals(group)) {
                return info.ip;
            }
        }
        return "";
    }

    private static String toIpCode(String dotted) {
        return String.valueOf(IpAddressUtil.parseIp(dotted) & 0xffffffffL);
    }
}
