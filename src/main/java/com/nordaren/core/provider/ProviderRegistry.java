package com.nordaren.core.provider;

/**
 * Holds the ConfigProvider the app registers at start.
 */
public class ProviderRegistry {
    /**
     * Null until setConfigProvider runs; a later call replaces the earlier provider.
     */
    private static ConfigProvider configProvider;

    public static void setConfigProvider(ConfigProvider provider) {
        configProvider = provider;
    }

    public static ConfigProvider getConfigProvider() {
        return configProvider;
    }
}
