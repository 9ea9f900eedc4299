/*
 * Resolves a server address for a group. resolveAddress uses a given region value directly, or
 * else the registered ConfigProvider's cached value, and converts it with the provider.
 * resolveIpByDns runs a native lookup on a worker thread and waits a bounded time. It stores a
 * non-empty answer in shared preferences, and otherwise falls back to the stored answer and then
 * to the provider's local address.
 */
package com.nordaren.core.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordaren.core.log.remote.RemoteLog;
import com.nordaren.core.provider.ConfigProvider;
import com.nordaren.core.provider.ProviderRegistry;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.utils.log.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class IpResolver {


    public static final String resolveAddress(Context context, String region, String group) {
        // A non-empty region skips provider initialization, but it is still converted below.
        String ip = region;
        ConfigProvider provider = ProviderRegistry.getConfigProvider();
        if (region == null || region.isEmpty()) {
            try {
                provider.initialize(context, group);
                ip = provider.getCachedIp();
            } catch (Exception e) {
                // Initialization or cache failures leave an empty value, so the method returns ""
                // instead of converting.
                e.printStackTrace();
                ip = "";
            }
        }
        if (ip != null && !ip.isEmpty()) {
            return provider.convertIp(ip);
        }
        return "";
    }


    /**
     * 获取dns信息
     */
    public static String resolveIpByDns(Context context, String group) {
        if (group == null || group.isEmpty()) {
            return "";
        }
        // The group becomes the first label of a fixed lookup host name.
        final String domain = String.format("%s.dns-service.example", group);
        // Synchronized because the worker thread writes the answer while this thread reads it.
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        // The semaphore starts with no permit. The resolver releases one once the result is in,
        // so the caller's tryAcquire waits for the result.
        final Semaphore semaphore = new Semaphore(0);
        Thread dnsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = CameraManager.getNativeApi().XmGetIPV4DNSWithHostName(domain);
                results.add(ip);
                semaphore.release();
            }
        });
        dnsThread.start();

        try {
            // This short sleep gives the lookup thread a head start; the permit waits for its
            // result either way.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // The wait is bounded by the timeout. If the lookup is slower, results is still empty
            // and the stored value is used.
            semaphore.tryAcquire(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            semaphore.release();
        }

        String dnsValue = null;
        if (!results.isEmpty()) {
            dnsValue = results.get(0);
        }
        SharedPreferences pref = context.getSharedPreferences("SP_FILE_COMMON", 0);
        final String SP_KEY_IPC_DNS_IP_COMMON = "SP_KEY_IPC_DNS_IP_";
        final String TAG = "BizIpUtilTAG";
        if (dnsValue != null && !dnsValue.isEmpty()) {
            pref.edit().putString(SP_KEY_IPC_DNS_IP_COMMON + group, dnsValue).apply();
            DebugLog.d(TAG, "DNS success! ip:" + dnsValue);
            RemoteLog.log("DNS success! ip:"+dnsValue);
        } else {
            // The last successful answer is kept under a key suffixed with the group name, so each
            // group has its own fallback.
            dnsValue = pref.getString(SP_KEY_IPC_DNS_IP_COMMON + group, "");
            DebugLog.d(TAG, "DNS failed! ip from cache:" + dnsValue);
            RemoteLog.log("DNS failed! ip from cache:" + dnsValue);
        }

        // A value longer than 16 characters that contains a colon is not a dotted IPv4 address, so
        // it is discarded and the local address is used instead.
        if (dnsValue != null && dnsValue.length() > 16 && dnsValue.contains(":")) {
            dnsValue = null;
        }

        String address = dnsValue;
        if (address == null || address.isEmpty()) {
            address = ProviderRegistry.getConfigProvider().getLocalIp(group);
            DebugLog.d(TAG, "DNS failed! ip from local:" + address);
            RemoteLog.log("DNS failed! ip from local:" + address);
        }
        DebugLog.d(TAG, "getIpcMgrIp:" + address);
        RemoteLog.log("getIpcMgrIp:" + address);
        return address;
    }
}
