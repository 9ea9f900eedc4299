package com.nordaren.core.view.decoderView;

import android.view.Surface;

/**
 * The player's view that shows a stream. The player registers it with a DecodeController.
 */
public interface RenderTarget {
    /**
     * @param decoder the controller the target hands its frames to; null when it was unregistered
     */
    void setDecoder(DecodeControl decoder);

    void setActive(boolean active);

    void setRenderEnable(boolean enable);

    /**
     * @param ffmpeg true when the pictures come from the FFmpeg decoder, false when from the
     *               hardware decoder drawing on the surface
     */
    void setDecodeWithFFmpeg(boolean ffmpeg);

    /**
     * @param encrypted true while the stream is encrypted and nothing can be shown
     */
    void setEncryption(boolean encrypted);

    /**
     * @return the surface the hardware decoder draws on, or null when there is none yet
     */
    Surface getSurface();
}
