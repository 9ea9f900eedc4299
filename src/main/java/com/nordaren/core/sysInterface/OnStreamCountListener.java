package com.nordaren.core.sysInterface;

/**
 * Totals only grow while decoding; OnStreamRateListener gives the per-second steps.
 */
public interface OnStreamCountListener {
    /**
     * Called once a second while the stream is decoding.
     *
     * @param videoBytes video bytes received since decoding started
     * @param audioBytes audio bytes received since decoding started
     */
    void onStreamCount(long videoBytes, long audioBytes);
}
