package com.nordaren.core.view.decoderView;

/**
 * A video decoder that decodes in software and renders the pictures itself.
 */
public interface SoftwareDecoder extends VideoDecoder {
    /**
     * @return 1 when the target draws the decoded pictures in its own way, so it is not switched
     * to FFmpeg rendering
     */
    int getPlayFormat();
}
