package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

/**
 * Decodes video frames onto a render target. startDecode and stopDecode may be called for every
 * frame, so they only change state when it differs.
 */
public interface VideoDecoder {
    boolean initDecode();

    boolean startDecode();

    boolean stopDecode();

    boolean pauseDecode(boolean pause);

    /**
     * Releases what initDecode and decoding set up.
     */
    boolean stepDecode();

    /**
     * @return true when the frame was decoded
     */
    boolean decode(XmPlayStreamInfo info);
}
