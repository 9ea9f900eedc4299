package com.pelrelio.helper.wifi;

/**
 * Told when the phone has joined the network WifiConnector was asked for.
 */
public interface WifiConnectListener {
    /**
     * Called on the caller's thread when already joined, else on the main thread from the
     * connectivity broadcast.
     */
    void onSuccess();
}
