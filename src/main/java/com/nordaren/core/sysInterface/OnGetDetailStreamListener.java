package com.nordaren.core.sysInterface;

/**
 * Told by the decode controller when a played stream delivers its video.
 */
public interface OnGetDetailStreamListener {
    /**
     * The first I-frame after the stream started (or after this listener was set).
     */
    void onGetStream();

    /**
     * Every I-frame.
     *
     * @param state       0, the stream is delivering video
     * @param encryptType 1 when the frame is encrypted and cannot be shown
     * @param useRtsp     true when the stream comes over RTSP
     */
    void onGetDetailStream(int state, int encryptType, boolean useRtsp);
}
