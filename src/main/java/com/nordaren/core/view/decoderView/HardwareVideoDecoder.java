package com.nordaren.core.view.decoderView;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;
import com.nordaren.core.view.decoderView.listener.DecodeFailureListener;
import com.nordaren.utils.log.DebugLog;

import java.nio.ByteBuffer;

/**
 * Decodes the cameras' H.264 video with the phone's MediaCodec onto the target's surface. The
 * codec is made on the first frame, when the picture size is known, and made again when the size
 * changes. A codec that cannot be made or fails is reported to the failure listener with the
 * picture size.
 */
public class HardwareVideoDecoder implements VideoDecoder, SoftDecodeRule {
    private static final String TAG = "HardwareVideoDecoder";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * 10 ms: how long a frame waits for a free input buffer before it is dropped.
     */
    private static final long INPUT_TIMEOUT_US = 10000;

    private final RenderTarget mTarget;
    private final DecodeFailureListener mFailureListener;
    /**
     * Reused for every output dequeue; only touched while holding this object's lock.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mCodec;
    private Surface mSurface;
    private int mWidth, mHeight;
    /**
     * Paused and stopped differ: a paused decoder keeps its codec, a stopped one releases it.
     */
    private boolean mStarted, mPaused;

    // The last answer of needSoftDecoder, asked for every frame.
    private int mRuleWidth = -1, mRuleHeight = -1;
    /**
     * The -1 sizes force the codec-list check on the first frame; later frames of the same size
     * reuse this answer.
     */
    private boolean mRuleNeedsSoft;

    public HardwareVideoDecoder(RenderTarget target, DecodeFailureListener failureListener) {
        mTarget = target;
        mFailureListener = failureListener;
    }

    @Override
    public boolean initDecode() {
        // The codec needs the picture size, so it is made by the first frame.
        return true;
    }

    @Override
    public synchronized boolean startDecode() {
        // The codec is built by the next frame, not here.
        mStarted = true;
        return true;
    }

    @Override
    public synchronized boolean stopDecode() {
        mStarted = false;
        // The next start builds a new codec on its first frame.
        releaseCodec();
        return true;
    }

    @Override
    public synchronized boolean pauseDecode(boolean pause) {
        mPaused = pause;
        return true;
    }

    @Override
    public synchronized boolean stepDecode() {
        // Same as stopDecode: both clear the started flag and release the codec.
        mStarted = false;
        releaseCodec();
        return true;
    }

    @Override
    public synchronized boolean decode(XmPlayStreamInfo info) {
        // Frames that arrive while stopped or paused are refused, not queued.
        if (!mStarted || mPaused) {
            return false;
        }
        try {
            // The size is fixed at configure, so a change rebuilds the codec: 1280x720 followed by
            // 1920x1080 makes a new one.
            if (mCodec == null || info.width != mWidth || info.height != mHeight) {
                releaseCodec();
                mWidth = info.width;
                mHeight = info.height;
                // The surface is read again for each new codec, so a replaced surface only takes
                // effect at the next rebuild.
                mSurface = mTarget.getSurface();
                mCodec = MediaCodec.createDecoderByType(MIME);
                mCodec.configure(MediaFormat.createVideoFormat(MIME, mWidth, mHeight), mSurface, null, 0);
                mCodec.start();
            }
            int inputIndex = mCodec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inputIndex < 0) {
                // The codec is still busy with earlier frames; this one is dropped.
                return false;
            }
            ByteBuffer input = mCodec.getInputBuffer(inputIndex);
            // Clears what is left from this buffer's last use before writing.
            input.clear();
            if (info.byteBuffer != null) {
                // A duplicate leaves the caller's position unchanged, and the limit cuts it to
                // this frame; a frame larger than the input buffer throws BufferOverflowException,
                // which the catch reports as a failure.
                ByteBuffer frame = info.byteBuffer.duplicate();
                frame.limit(frame.position() + info.buffersize);
                input.put(frame);
            } else {
                input.put(info.buff, 0, info.buffersize);
            }
            // The timestamp is wall-clock microseconds at queue time, not the stream's own; stream
            // type 0 (I-frame) is flagged as a key frame.
            mCodec.queueInputBuffer(inputIndex, 0, info.buffersize, System.nanoTime() / 1000,
                    info.streamType == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            int outputIndex;
            // Drains every ready output without waiting; negative indexes such as a format change
            // are skipped.
            while ((outputIndex = mCodec.dequeueOutputBuffer(mBufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputIndex >= 0) {
                    // With a surface the frame is rendered; without one it is only handed back to
                    // the codec.
                    mCodec.releaseOutputBuffer(outputIndex, mSurface != null);
                }
            }
            // True means the frame was queued, whether or not a picture came out yet.
            return true;
        } catch (Exception e) {
            // MediaCodec reports a missing codec with IOException and a failing one with
            // IllegalStateException (CodecException) or IllegalArgumentException.
            DebugLog.e(TAG, "decode failed at " + info.width + "x" + info.height + ": " + e);
            // Releasing first makes the next frame build a fresh codec at its own size.
            releaseCodec();
            // Runs under this decoder's lock, on the thread that delivered the frame.
            mFailureListener.onDecodeFailure(info.width, info.height);
            return false;
        }
    }

    /**
     * A stream needs software decoding when no video decoder on the phone takes its size.
     */
    @Override
    public synchronized boolean needSoftDecoder(XmPlayStreamInfo info) {
        // 1920x1080 twice asks the codec list once; a switch to 2560x1440 asks again.
        if (info.width != mRuleWidth || info.height != mRuleHeight) {
            mRuleWidth = info.width;
            mRuleHeight = info.height;
            mRuleNeedsSoft = !hasDecoderForSize(info.width, info.height);
        }
        return mRuleNeedsSoft;
    }

    private static boolean hasDecoderForSize(int width, int height) {
        // Only regular codecs are listed; encoders are skipped because they cannot decode.
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MIME)) {
                    MediaCodecInfo.VideoCapabilities capabilities =
                            codecInfo.getCapabilitiesForType(type).getVideoCapabilities();
                    // A decoder with no video capabilities cannot answer for sizes and counts as
                    // no match.
                    if (capabilities != null && capabilities.isSizeSupported(width, height)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void releaseCodec() {
        if (mCodec == null) {
            return;
        }
        try {
            mCodec.stop();
        } catch (IllegalStateException e) {
            // A codec that failed while being configured or started cannot stop; it is released.
        }
        // Runs even when stop failed, so the codec is always released.
        mCodec.release();
        // Null tells the next frame to build a codec.
        mCodec = null;
    }
}
