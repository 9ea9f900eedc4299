/*
 * Tests IpResolver's two lookups. resolveAddress turns an ip code into dotted form, or falls back
 * to the provider's address for the group. resolveIpByDns resolves a group's host and caches the
 * answer per group in shared preferences.
 */
package com.nordaren.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordaren.core.provider.ConfigProvider;
import com.nordaren.core.provider.ProviderRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IpResolverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resolveAddressConvertsTheRegionOrTheCachedIp() {
        // The provider supplies each group's fallback address. In the first check, 16777343 is
        // 0x0100007F, whose bytes read from the lowest up are 127, 0, 0, 1.
        ConfigProvider provider = ProviderRegistry.getConfigProvider();
        // 127.0.0.1 as the SDK's ip code (little-endian int).
        assertEquals("127.0.0.1", IpResolver.resolveAddress(context, "16777343", "sh"));
        String configured = provider.getLocalIp("sh");
        assertFalse(configured.isEmpty());
        // An empty code falls back to the provider's local ip for the group. That ip is checked to
        // be non-empty first, so the comparison means something.
        assertEquals(configured, IpResolver.resolveAddress(context, "", "sh"));
        // A null code with an unknown group gives the empty string.
        assertEquals("", IpResolver.resolveAddress(context, null, "no-such-group"));
    }

    @Test
    public void resolveIpByDnsCachesPerGroupAndFallsBack() {
        SharedPreferences pref = context.getSharedPreferences("SP_FILE_COMMON", 0);
        // The test hosts file maps sh.dns-service.example to this machine.
        assertEquals("127.0.0.1", IpResolver.resolveIpByDns(context, "sh"));
        // A successful lookup is stored under SP_KEY_IPC_DNS_IP_ followed by the group.
        assertEquals("127.0.0.1", pref.getString("SP_KEY_IPC_DNS_IP_sh", ""));

        // "us" does not resolve: the cached value, else the provider's local ip.
        pref.edit().putString("SP_KEY_IPC_DNS_IP_us", "127.0.0.2").commit();
        // When the lookup fails, a cached IPv4 value is returned.
        assertEquals("127.0.0.2", IpResolver.resolveIpByDns(context, "us"));
        pref.edit().putString("SP_KEY_IPC_DNS_IP_us", "fe80:0:0:0:0:0:0:1").commit();
        // A cached IPv6 literal is not returned; the provider's value is returned instead.
        assertEquals(ProviderRegistry.getConfigProvider().getLocalIp("us"), IpResolver.resolveIpByDns(context, "us"));

        assertEquals("", IpResolver.resolveIpByDns(context, ""));
    }
}
