package com.nordaren.core.view.decoderView.listener;

public interface DecodeFailureListener {
    /**
     * The hardware decoder could not decode a stream of this size.
     */
    void onDecodeFailure(int width, int height);
}
