package com.nordaren.core.callback;

/**
 * Told when a ConfigProvider has loaded new values.
 */
public interface ProviderListener {
    /**
     * Carries no values; the listener reads them from the provider itself.
     */
    void onChanged();
}
