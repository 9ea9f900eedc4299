/*
 * Owns one AudioTrack across its life: initDecode creates it, startDecode plays it, decode
 * converts each A-law frame and writes it, and stepDecode releases it. Every method locks on the
 * instance, so a frame cannot be written while the track is being stopped or released. After
 * stepDecode, initDecode must run again before startDecode can succeed.
 */
package com.nordaren.core.view.decoderView;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

/**
 * Plays the cameras' sound: G.711 A-law, 8 kHz mono, decoded to 16-bit PCM and written to an
 * AudioTrack. Frames are taken only between startDecode and stopDecode and not while paused.
 */
public class XmAudioDecoder implements AudioDecoder {
    private static final int SAMPLE_RATE = 8000;

    /**
     * Null before initDecode and after stepDecode.
     */
    private AudioTrack mTrack;
    private boolean mStarted;
    private boolean mPaused;
    /**
     * When false, frames are still accepted but dropped silently.
     */
    private boolean mEnabled = true;

    @Override
    public synchronized boolean initDecode() {
        if (mTrack == null) {
            // Uses the smallest buffer the platform allows for 8 kHz mono 16-bit, which keeps the
            // sound delay low.
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        }
        // A track that failed to set up stays in the field, so a later call reports the same
        // failure without building another.
        return mTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    @Override
    public synchronized boolean startDecode() {
        // startDecode fails until initDecode has created the track.
        if (mTrack == null) {
            return false;
        }
        mTrack.play();
        mStarted = true;
        // A pause from before the start is cleared by the start.
        mPaused = false;
        return true;
    }

    @Override
    public synchronized boolean stopDecode() {
        if (mTrack != null && mStarted) {
            mTrack.stop();
            // Flushing drops the audio that is still queued, so a later start does not play stale
            // sound.
            mTrack.flush();
        }
        mStarted = false;
        return true;
    }

    @Override
    public synchronized boolean pauseDecode(boolean pause) {
        if (mTrack != null && mStarted) {
            if (pause) {
                mTrack.pause();
            } else {
                mTrack.play();
            }
        }
        // The flag is kept even when nothing is playing; only a later startDecode clears it.
        mPaused = pause;
        return true;
    }

    @Override
    public synchronized boolean stepDecode() {
        mStarted = false;
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }
        return true;
    }

    @Override
    public synchronized boolean decode(XmPlayStreamInfo info) {
        if (!isReady()) {
            // Returns false when there is no track, no start or a pause, so the caller can tell
            // the frame was not played.
            return false;
        }
        if (mEnabled) {
            byte[] alaw = FrameBytes.of(info);
            // Each one-byte A-law sample becomes two PCM bytes, so 160 input bytes give 320 output
            // bytes.
            byte[] pcm = new byte[info.buffersize * 2];
            for (int i = 0; i < info.buffersize; i++) {
                int sample = alawToLinear(alaw[i]);
                // The low byte is written first, the little-endian order that 16-bit PCM uses on
                // Android. For example, -8 becomes the bytes 0xF8 then 0xFF.
                pcm[2 * i] = (byte) sample;
                pcm[2 * i + 1] = (byte) (sample >> 8);
            }
            mTrack.write(pcm, 0, pcm.length);
        }
        return true;
    }

    @Override
    public synchronized boolean isReady() {
        return mTrack != null && mStarted && !mPaused;
    }

    @Override
    public synchronized void setRenderEnable(boolean enable) {
        mEnabled = enable;
    }

    @Override
    public synchronized boolean isEnabled() {
        return mEnabled;
    }

    /**
     * ITU-T G.711 A-law to a 16-bit linear sample.
     */
    private static int alawToLinear(byte value) {
        // XOR with 0x55 undoes the inversion of alternate bits. Bit 7 then gives the sign, bits 4
        // to 6 the segment and bits 0 to 3 the step. For example, 0xD5 becomes 0x80: segment 0 and
        // step 0 give 8, and the set sign bit keeps it at +8.
        int alaw = (value ^ 0x55) & 0xff;
        int sample = (alaw & 0x0f) << 4;
        int segment = (alaw & 0x70) >> 4;
        if (segment == 0) {
            sample += 8;
        } else {
            // Higher segments add the implied leading bit (0x100) and half a step (8), then double
            // once per segment above 1. For example, 0xFF after the XOR has step 240 in segment 7:
            // (240 + 264) << 6 = 32256, the largest output.
            sample = (sample + 0x108) << (segment - 1);
        }
        return (alaw & 0x80) != 0 ? sample : -sample;
    }
}
