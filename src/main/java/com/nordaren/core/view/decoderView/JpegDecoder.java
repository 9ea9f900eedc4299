package com.nordaren.core.view.decoderView;

import android.graphics.Bitmap;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

/**
 * Unlike VideoDecoder, decode hands the picture back instead of drawing it on a target.
 */
public interface JpegDecoder {
    /**
     * @return the picture, or null when the frame could not be decoded or the decoder is stopped
     */
    Bitmap decode(XmPlayStreamInfo info);

    boolean stopDecode();

    boolean stepDecode();
}
