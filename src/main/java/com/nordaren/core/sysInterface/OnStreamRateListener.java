package com.nordaren.core.sysInterface;

/**
 * Each pair is one second's step of the OnStreamCountListener totals.
 */
public interface OnStreamRateListener {
    /**
     * Called once a second while the stream is decoding.
     *
     * @param videoBytesPerSecond video bytes received in the last second
     * @param audioBytesPerSecond audio bytes received in the last second
     */
    void onStreamRate(long videoBytesPerSecond, long audioBytesPerSecond);
}
