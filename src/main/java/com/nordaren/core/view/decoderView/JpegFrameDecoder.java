package com.nordaren.core.view.decoderView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

/**
 * Decodes JPEG frames into Bitmaps. The picture goes back to the controller, which hands it to its
 * OnJpgDecodedListener; nothing is drawn on the target.
 */
public class JpegFrameDecoder implements JpegDecoder {
    /**
     * Set by stopDecode and never cleared, so a stopped decoder stays stopped.
     */
    private boolean mStopped;

    /**
     * The target is not kept, because pictures go back to the caller.
     */
    public JpegFrameDecoder(RenderTarget target) {
    }

    @Override
    public synchronized Bitmap decode(XmPlayStreamInfo info) {
        if (mStopped) {
            return null;
        }
        // Only the first buffersize bytes are read. decodeByteArray returns null when they do not
        // form a picture.
        return BitmapFactory.decodeByteArray(FrameBytes.of(info), 0, info.buffersize);
    }

    @Override
    public synchronized boolean stopDecode() {
        mStopped = true;
        return true;
    }

    @Override
    public boolean stepDecode() {
        // Nothing is held between frames.
        return true;
    }
}
