/*
 * Routes incoming stream frames to the decoders made for a render target, and picks hardware or
 * software video decoding for each frame. registerRenderTarget builds the audio, hardware video,
 * FFmpeg and JPEG decoders for the requested DecoderType, and unregisterRenderTarget stops and
 * detaches them. initDecode, startDecode, pauseDecode, stopDecode and stepDecode pass the call on
 * to whichever of the audio, hardware and FFmpeg decoders exist. onPlayStreamCallback copies a
 * frame's bytes, sends the frame on by stream type and feeds the byte counts into StreamStats.
 * Hardware failures reported to onDecodeFailure go into a static list shared by every instance,
 * keyed by the current camera id or file name plus resolution, and later matching video frames go
 * to the FFmpeg decoder.
 */
package com.nordaren.core.view.decoderView;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.xm.logger_lib.LogCategory;
import com.xm.logger_lib.LogItem;
import com.xm.logger_lib.LogRecorder;
import com.nordaren.core.helper.UsernameHashHelper;
import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sysInterface.OnGetDetailStreamListener;
import com.nordaren.core.sysInterface.OnJpgDecodedListener;
import com.nordaren.core.sysInterface.OnStreamCountListener;
import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.view.decoderView.listener.DecodeFailureListener;
import com.nordaren.utils.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The hardware video decoder is built with this controller as its second argument, and the render
 * target receives it through setDecoder.
 */
public class DecodeController implements DecodeFailureListener, DecodeControl {
    private AudioDecoder mAudioDecoder;
    private VideoDecoder mVideoDecoder;
    private SoftwareDecoder mFFmpegDecoder;
    private JpegDecoder mJpgDecoder;
    private RenderTarget mRenderTarget;
    private OnJpgDecodedListener mJpgDecodedListener;
    private SoftDecodeRule mSoftDecodeRule;
    /**
     * Set by the first type-0 frame once a detail listener exists; registerRenderTarget and
     * setDetailStreamListener clear it, so a new target or listener gets onGetStream again.
     */
    private boolean mStreamStarted;
    private OnGetDetailStreamListener mDetailStreamListener;
    private StreamStats mStreamStats = new StreamStats();

    /**
     * Only one of these two fields identifies the stream: setCameraId empties the name and
     * setFileName sets the id to 0. With id 0 and an empty or null name, no failure is recorded or
     * matched.
     */
    private int mCameraId;
    private String mFilename;

    /**
     * Static and never cleared in this class, so a failure recorded by one controller applies to
     * every controller that later plays the same key and resolution.
     */
    static List<DecodeFailure> mDecodeFailures = new ArrayList<DecodeFailure>();

    /**
     * 硬解失败时记录当前摄像头或文件的分辨率，之后同样的流改用软解
     *
     * @param width
     * @param height
     */
    @Override
    public void onDecodeFailure(int width, int height) {
        DebugLog.log("HardDecodeErr", "====onDecodeFailure==wid:" + width + " hei:" + height);
        // In camera mode only matchesCamera is tried, and in file mode only matchesFile. A match
        // means the failure is already known and nothing is added, so each key is listed once.
        for (DecodeFailure failure : mDecodeFailures) {
            if (mCameraId != 0) {
                if (failure.matchesCamera(mCameraId, width, height)) {
                    return;
                }
                continue;
            }
            if (!TextUtils.isEmpty(mFilename)) {
                if (failure.matchesFile(mFilename, width, height)) {
                    return;
                }
                continue;
            }

        }

        // Example: camera 7 failing at 1920x1080 adds (7, 1920, 1080). A second report for the
        // same camera and size returns from the loop above without adding a second entry.
        if (mCameraId != 0) {
            CameraManager.getInstance().getLogger().logFormat("==HardDecodeErrInfo add cameraid:{} wid:{} hei:{}", mCameraId, width, height);
            mDecodeFailures.add(new DecodeFailure(mCameraId, width, height));
        } else if (!TextUtils.isEmpty(mFilename)) {
            CameraManager.getInstance().getLogger().logFormat("==HardDecodeErrInfo add mFilename:{} wid:{} hei:{}", mFilename, width, height);
            mDecodeFailures.add(new DecodeFailure(mFilename, width, height));
        }
        DebugLog.log("HardDecodeErr", "onDecodeFailure wid:" + width + " hei:" + height);
    }

    public void setCameraId(int cameraId) {
        mFilename = "";
        mCameraId = cameraId;
    }

    public void setFileName(String filename) {
        mFilename = filename;
        mCameraId = 0;
    }

    public void setRenderEnable(boolean enable) {
        if (mRenderTarget != null) {
            this.mRenderTarget.setRenderEnable(enable);
        }
    }

    public boolean registerRenderTarget(RenderTarget target, DecoderType decoderType) {
        // Any earlier target is stopped and detached first, so only one target holds this
        // controller at a time.
        unregisterRenderTarget();
        // Decoders of an earlier registration go, so only the types asked for now take frames.
        mVideoDecoder = null;
        mSoftDecodeRule = null;
        mFFmpegDecoder = null;
        mAudioDecoder = null;
        mJpgDecoder = null;
        mRenderTarget = target;
        mRenderTarget.setDecoder(this);
        if (decoderType == DecoderType.VedioDecoder
                || decoderType == DecoderType.VedioAndAudioDecoder
                || decoderType == DecoderType.AllDecoder) {
            mVideoDecoder = new HardwareVideoDecoder(target, this);
            // The hardware decoder doubles as the soft-decode rule; this cast throws
            // ClassCastException unless HardwareVideoDecoder implements SoftDecodeRule.
            mSoftDecodeRule = (SoftDecodeRule) mVideoDecoder;
            // Video registrations always get both video decoders, since onPlayStreamCallback
            // decodes video only when both are present.
            mFFmpegDecoder = new XmFFmpegDecoder(target);
        }
        if (decoderType == DecoderType.AudioDecoder
                || decoderType == DecoderType.VedioAndAudioDecoder
                || decoderType == DecoderType.AllDecoder) {
            mAudioDecoder = new XmAudioDecoder();
        }
        if (decoderType == DecoderType.JpegDecoder
                || decoderType == DecoderType.AllDecoder) {
            mJpgDecoder = new JpegFrameDecoder(target);
        }
        mStreamStarted = false;
        CameraManager.getInstance().getLogger().log("==registerRenderTarget");
        return true;
    }

    public boolean unregisterRenderTarget() {

        CameraManager.getInstance().getLogger().log("==unregisterRenderTarget begin");

        // Each decoder is stopped before stepDecode runs on it. Decoders are not set to null here;
        // a later register drops them and creates fresh ones only for the types it requests.
        if (mVideoDecoder != null) {
            mVideoDecoder.stopDecode();
            mVideoDecoder.stepDecode();
        }
        CameraManager.getInstance().getLogger().log("==unregisterRenderTarget mVedioDecoder stoped");
        if (mFFmpegDecoder != null) {
            mFFmpegDecoder.stopDecode();
            CameraManager.getInstance().getLogger().log("==unregisterRenderTarget mFFmpegDecoder stop_decode");
            mFFmpegDecoder.stepDecode();
        }
        CameraManager.getInstance().getLogger().log("==unregisterRenderTarget mFFmpegDecoder stoped");

        if (mAudioDecoder != null) {
            mAudioDecoder.stopDecode();
            mAudioDecoder.stepDecode();
        }
        CameraManager.getInstance().getLogger().log("==unregisterRenderTarget mAudioDecoder stoped");

        if (mJpgDecoder != null) {
            mJpgDecoder.stopDecode();
            mJpgDecoder.stepDecode();
        }
        CameraManager.getInstance().getLogger().log("==unregisterRenderTarget mJpgDecoder stoped " + mRenderTarget);
        // The target's back-reference is cleared and the target deactivated before the field is
        // dropped.
        if (mRenderTarget != null) {
            mRenderTarget.setDecoder(null);
            mRenderTarget.setActive(false);
            mRenderTarget = null;
        }
        CameraManager.getInstance().getLogger().log("==unregisterRenderTarget");
        return true;
    }

    @Override
    public boolean isReadyToCallback(int streamType) {
        // Types 2 and 3 are the audio types in onPlayStreamCallback and wait for the audio decoder
        // to be ready. Other types, or any type with no audio decoder, are always ready.
        if (streamType == 2 ||
                streamType == 3) {
            if (mAudioDecoder != null) {
                return mAudioDecoder.isReady();
            }
        }
        return true;
    }

    public void setDetailStreamListener(OnGetDetailStreamListener listener) {
        mDetailStreamListener = listener;
        mStreamStarted = false;
    }

    /**
     * Returns false for a short fixed list of device models, compared in lower case.
     * isHardDecodeFailed consults it only for the 1792x1536 resolution.
     */
    private boolean isDeviceCompatible() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.toLowerCase().equals("huawei")
                && model.toLowerCase().equals("huawei caz-al10")) {
            return false;
        }

        if (model.toLowerCase().equals("oppo r9s")
                ||
                model.toLowerCase().equals("vivo x9l")
                ||
                model.toLowerCase().equals("oppo r11t")
                ) {
            return false;
        }

        return true;
    }

    public boolean isHardDecodeFailed(XmPlayStreamInfo info) {
        // Forced soft decoding counts as a failure here, which also makes isNeedStreamCallback
        // return false.
        if (UsernameHashHelper.isSoftDecodeForced()) {
            return true;
        }
        // Keyed the same way as onDecodeFailure and checked against the frame's width and height.
        // In file mode, a camera entry of the same size matches too, because matchesFile ignores
        // the id.
        for (DecodeFailure decodeFailure : mDecodeFailures) {
            if (mCameraId != 0) {
                if (decodeFailure.matchesCamera(mCameraId, info.width, info.height)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(mFilename)) {
                if (decodeFailure.matchesFile(mFilename, info.width, info.height)) {
                    return true;
                }
            }
        }

        // 1792x1536 在不兼容的机型上不走硬解
        if (info.width == 1792 && info.height == 1536) {
            if (!isDeviceCompatible()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isVideoNeedSoftDecoder(XmPlayStreamInfo info) {
        if (UsernameHashHelper.isSoftDecodeForced()) {
            return true;
        }
        // Checked before the rule, so a recorded failure wins even when the rule would allow
        // hardware decoding.
        if (isHardDecodeFailed(info)) {
            return true;
        }
        return matchesSoftDecodeRule(info);
    }

    private boolean matchesSoftDecodeRule(XmPlayStreamInfo info) {
        // With no video registration there is no rule, and the answer is false.
        if (mSoftDecodeRule != null) {
            return mSoftDecodeRule.needSoftDecoder(info);
        }
        return false;
    }

    @Override
    public boolean isNeedStreamCallback(XmPlayStreamInfo info) {
        // True only while hardware decoding is still allowed for this stream's key and resolution.
        return !isHardDecodeFailed(info);
    }

    @Override
    public boolean onPlayStreamCallback(XmPlayStreamInfo info) {
        try {
            boolean success = true;
            byte[] frameCopy = null;
            // A frame given as a plain array is copied into a new array of exactly buffersize
            // bytes, and info.buff then points at the copy. Frames with a ByteBuffer, no array or
            // a size of 0 pass through unchanged.
            if (info.buffersize > 0 && info.byteBuffer == null && info.buff != null) {
                frameCopy = new byte[info.buffersize];
                System.arraycopy(info.buff, 0, frameCopy, 0, info.buffersize);
                info.buff = frameCopy;
            }
            // Types 2 and 3 are handled alike: they are decoded as audio and counted only when
            // bytes were copied above. With no audio decoder the frame still counts as handled.
            if (info.streamType == 2) {
                success = mAudioDecoder == null || mAudioDecoder.decode(info);
                if (frameCopy != null) {
                    mStreamStats.addAudioBytes(frameCopy.length);
                }
            } else if (info.streamType == 3) {
                success = mAudioDecoder == null || mAudioDecoder.decode(info);
                if (frameCopy != null) {
                    mStreamStats.addAudioBytes(frameCopy.length);
                }
            } else if (info.streamType == 0 || info.streamType == 1) {
                // Type 0 is logged as iframecount and type 1 as pframecount, in both the realplay
                // and playback categories. Only type 0 drives the detail-stream listener, and
                // onGetStream fires once per reset.
                if (info.streamType == 0) {
                    if (!mStreamStarted && mDetailStreamListener != null) {
                        mDetailStreamListener.onGetStream();
                        mStreamStarted = true;
                    }
                    if (mDetailStreamListener != null) {
                        mDetailStreamListener.onGetDetailStream(0, info.encryptType, info.useRtsp);
                    }

                    LogRecorder.record(LogCategory.Realplay, new LogItem("iframecount", "") );
                    LogRecorder.record(LogCategory.Playback, new LogItem("iframecount", "") );
                } else {
                    LogRecorder.record(LogCategory.Realplay, new LogItem("pframecount", "") );
                    LogRecorder.record(LogCategory.Playback, new LogItem("pframecount", "") );
                }

                // Video is decoded only when both decoders exist. Otherwise success stays true and
                // the bytes are still counted below.
                if (mVideoDecoder != null && mFFmpegDecoder != null) {
                    // A frame with encryptType 1 is not decoded: it returns false, and the target
                    // is only flagged as encrypted.
                    if (info.encryptType != 1) {
                        // On a failed or forced stream the hardware decoder is stopped and FFmpeg
                        // decodes the frame. The target is told it renders FFmpeg output unless
                        // the FFmpeg play format is 1.
                        if (isHardDecodeFailed(info)) {
                            mVideoDecoder.stopDecode();
                            mFFmpegDecoder.startDecode();
                            success = mFFmpegDecoder.decode(info);
                            if (mRenderTarget != null) {
                                if (mFFmpegDecoder.getPlayFormat() != 1) {
                                    mRenderTarget.setDecodeWithFFmpeg(true);
                                }
                            }
                        } else {
                            // When the rule matches, FFmpeg is started next to the hardware
                            // decoder, but this frame still goes to the hardware decoder.
                            // Otherwise FFmpeg is stopped and the target renders hardware output.
                            boolean needSoftDecoder = matchesSoftDecodeRule(info);
                            if (!needSoftDecoder) {
                                mFFmpegDecoder.stopDecode();
                            }
                            mVideoDecoder.startDecode();
                            success = mVideoDecoder.decode(info);
                            if (needSoftDecoder) {
                                mFFmpegDecoder.startDecode();
                                if (mRenderTarget != null) {
                                    if (mFFmpegDecoder.getPlayFormat() != 1) {
                                        mRenderTarget.setDecodeWithFFmpeg(true);
                                    }
                                }
                            } else {
                                if (mRenderTarget != null) {
                                    mRenderTarget.setDecodeWithFFmpeg(false);
                                }
                            }
                        }
                    } else {
                        success = false;
                    }

                    if (mRenderTarget != null) {
                        mRenderTarget.setEncryption(info.encryptType == 1);
                    }
                }

                // Counted from buffersize, so video bytes are counted even when no copy was made,
                // unlike the audio branches.
                mStreamStats.addVideoBytes(info.buffersize);
            } else {
                // A type 8 frame is decoded to a Bitmap and handed to the listener. Type 8 and
                // every other type return false, except type 8 with no JPEG decoder, which returns
                // true.
                if (info.streamType == 8) {
                    if (mJpgDecoder == null) {
                        return true;
                    }
                    Bitmap bmp = mJpgDecoder.decode(info);
                    if (mJpgDecodedListener != null)
                        mJpgDecodedListener.onJpgDecoded(bmp);
                }
                success = false;
            }
            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setJpgDecodedListener(OnJpgDecodedListener listener) {
        mJpgDecodedListener = listener;
    }


    public boolean setAudioRenderEnable(boolean enable) {
        // Returns false when no audio decoder is registered, so the caller can tell the setting
        // was not applied.
        if (mAudioDecoder == null) {
            return false;
        }
        mAudioDecoder.setRenderEnable(enable);
        return true;
    }

    public boolean isAudioEnabled() {
        if (mAudioDecoder == null) {
            return false;
        }
        return mAudioDecoder.isEnabled();
    }

    /**
     * Listeners are held by StreamStats, which startDecode starts and which stopDecode and
     * stepDecode stop.
     */
    public void addStreamRateListener(OnStreamRateListener listener) {
        mStreamStats.addRateListener(listener);
    }

    public void addStreamCountListener(OnStreamCountListener listener) {
        mStreamStats.addCountListener(listener);
    }

    @Override
    public boolean initDecode() {
        // Starts as true, so a registration without an audio decoder still inits its video
        // decoders. Each later init runs only while the result is still true.
        boolean success = true;
        // The JPEG decoder is not initialized, started, paused or stopped by these fan-out
        // methods; only unregisterRenderTarget stops and steps it.
        if (mAudioDecoder != null) {
            success = mAudioDecoder.initDecode();
        }
        if (mVideoDecoder != null) {
            success = success && mVideoDecoder.initDecode();
        }
        if (mFFmpegDecoder != null) {
            success = success && mFFmpegDecoder.initDecode();
        }
        CameraManager.getInstance().getLogger().log("==init_decode");
        return success;
    }

    @Override
    public boolean startDecode() {
        // Statistics start before the decoders do. The result is always true, whatever the
        // decoders return.
        mStreamStats.start();
        if (mAudioDecoder != null) {
            mAudioDecoder.startDecode();
        }
        if (mVideoDecoder != null) {
            mVideoDecoder.startDecode();
        }
        if (mFFmpegDecoder != null) {
            mFFmpegDecoder.startDecode();
        }
        CameraManager.getInstance().getLogger().log("==start_decode");
        return true;
    }

    @Override
    public boolean stopDecode() {
        // Every decoder is stopped, whatever an earlier one answered; the result is true only if
        // all of them stopped.
        boolean success = true;
        mStreamStats.stop();
        if (mAudioDecoder != null) {
            success = mAudioDecoder.stopDecode();
        }
        if (mVideoDecoder != null) {
            success = mVideoDecoder.stopDecode() && success;
        }
        if (mFFmpegDecoder != null) {
            success = mFFmpegDecoder.stopDecode() && success;
            ((XmFFmpegDecoder) mFFmpegDecoder).release();
        }
        CameraManager.getInstance().getLogger().log("==stop_decode");
        return success;
    }

    @Override
    public boolean pauseDecode(boolean pause) {
        // Like stopDecode, every decoder is paused or resumed.
        boolean success = true;
        if (mAudioDecoder != null) {
            success = mAudioDecoder.pauseDecode(pause);
        }
        if (mVideoDecoder != null) {
            success = mVideoDecoder.pauseDecode(pause) && success;
        }
        if (mFFmpegDecoder != null) {
            success = mFFmpegDecoder.pauseDecode(pause) && success;
        }
        CameraManager.getInstance().getLogger().logFormat("==pause_decode　{}", pause);
        return success;
    }

    @Override
    public boolean stepDecode() {
        // Follows the same pattern as stopDecode: statistics stop, every decoder is stepped, and
        // the result is true only if all of them succeed.
        boolean success = true;
        mStreamStats.stop();
        if (mAudioDecoder != null) {
            success = mAudioDecoder.stepDecode();
        }
        if (mVideoDecoder != null) {
            success = mVideoDecoder.stepDecode() && success;
        }
        if (mFFmpegDecoder != null) {
            success = mFFmpegDecoder.stepDecode() && success;
        }
        CameraManager.getInstance().getLogger().log("==unit_decode");
        return success;
    }

    /**
     * Chooses the decoders registerRenderTarget creates: AllDecoder gets all four kinds, and
     * VedioAndAudioDecoder gets all of them except JPEG.
     */
    public enum DecoderType {
        VedioDecoder,
        AudioDecoder,
        VedioAndAudioDecoder,
        JpegDecoder,
        AllDecoder
    }

    /**
     * One recorded failure. The camera form leaves fileName null, and the file form leaves
     * cameraId 0.
     */
    static class DecodeFailure {
        int cameraId;
        String fileName;
        int width;
        int height;

        DecodeFailure(String filename, int width, int height) {
            this.fileName = filename;
            this.width = width;
            this.height = height;
        }

        DecodeFailure(int cameraId, int width, int height) {
            this.cameraId = cameraId;
            this.width = width;
            this.height = height;
        }

        /**
         * All three fields must be equal, so a file entry, whose id is 0, never matches a nonzero
         * camera id.
         */
        public boolean matchesCamera(int cameraId, int width, int height) {
            return this.cameraId == cameraId && this.width == width && this.height == height;
        }

        // 文件只按分辨率匹配
        public boolean matchesFile(String fileName, int width, int height) {
            return this.width == width && this.height == height;
        }
    }
}
