package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

/**
 * Stand-in for the camera SDK's native FFmpeg decoder, a renderer that decodes video in software
 * and draws it on the render target. The native library is not part of this project: this keeps
 * the decoder's state and takes frames while started, drawing nothing.
 */
public class XmFFmpegDecoder implements SoftwareDecoder {
    private boolean mStarted;
    private boolean mPaused;

    public XmFFmpegDecoder(RenderTarget target) {
    }

    @Override
    public boolean initDecode() {
        return true;
    }

    @Override
    public boolean startDecode() {
        mStarted = true;
        return true;
    }

    @Override
    public boolean stopDecode() {
        mStarted = false;
        return true;
    }

    @Override
    public boolean pauseDecode(boolean pause) {
        mPaused = pause;
        return true;
    }

    @Override
    public boolean stepDecode() {
        mStarted = false;
        return true;
    }

    @Override
    public boolean decode(XmPlayStreamInfo info) {
        return mStarted && !mPaused;
    }

    /**
     * The native decoder draws with its own renderer, not in format 1.
     */
    @Override
    public int getPlayFormat() {
        return 0;
    }

    /**
     * Frees the native decoder.
     */
    public void release() {
        mStarted = false;
    }
}
