package com.pelrelio.activity.launch;

/**
 * Hears how a launched settings screen ended: granted when it returned OK, denied otherwise.
 */
public interface ActivityCallback {
    /**
     * The settings screen returned RESULT_OK.
     */
    void onGranted();

    /**
     * Any other result, cancel included.
     */
    void onDenied();
}
