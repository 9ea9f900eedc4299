package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

/**
 * What the player's render target calls to have its stream decoded.
 */
public interface DecodeControl {
    /**
     * @return false while a frame of this type cannot be taken yet
     */
    boolean isReadyToCallback(int streamType);

    /**
     * Asked per frame to pick the software path over the hardware one.
     */
    boolean isVideoNeedSoftDecoder(XmPlayStreamInfo info);

    boolean isNeedStreamCallback(XmPlayStreamInfo info);

    /**
     * Decodes one frame.
     *
     * @return true when the frame was handled
     */
    boolean onPlayStreamCallback(XmPlayStreamInfo info);

    /**
     * stepDecode releases what this sets up.
     */
    boolean initDecode();

    boolean startDecode();

    boolean stopDecode();

    boolean pauseDecode(boolean pause);

    /**
     * Releases what initDecode set up.
     */
    boolean stepDecode();
}
