/*
 * Keeps running byte totals that any thread may add to, while a self-rescheduling main-thread
 * runnable turns them into per-period rates. start must come before any report, and stop ends the
 * chain; totals keep growing while stopped but are zeroed by the next start.
 */
package com.nordaren.core.view.decoderView;

import android.os.Handler;
import android.os.Looper;

import com.nordaren.core.sysInterface.OnStreamCountListener;
import com.nordaren.core.sysInterface.OnStreamRateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the bytes of a stream and, while started, tells the listeners the rate and the totals
 * once a second on the main thread.
 */
public class StreamStats {
    /**
     * One period between reports, so each rate is bytes per second.
     */
    private static final long PERIOD_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnStreamRateListener> mRateListeners = new CopyOnWriteArrayList<>();
    private final List<OnStreamCountListener> mCountListeners = new CopyOnWriteArrayList<>();
    /**
     * Running totals since the last start; they are longs because the increments are ints and a
     * long session can pass the int range.
     */
    private long mVideoBytes, mAudioBytes;
    /**
     * Totals as of the previous report; the next rate is the growth beyond them.
     */
    private long mReportedVideoBytes, mReportedAudioBytes;
    private boolean mStarted;

    /**
     * The snapshot and the update of the reported totals happen together under the lock, so no
     * bytes added in between are lost or counted twice. The listeners are called outside the lock,
     * so a slow listener does not block addVideoBytes or addAudioBytes.
     */
    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            long video, audio, videoRate, audioRate;
            synchronized (StreamStats.this) {
                // Ends the chain when stop has cleared the flag, even if a report was already
                // running and about to post itself again.
                if (!mStarted) {
                    return;
                }
                video = mVideoBytes;
                audio = mAudioBytes;
                // For example, 50,000 video bytes at one report and 120,000 at the next give a
                // video rate of 70,000 bytes per second.
                videoRate = video - mReportedVideoBytes;
                audioRate = audio - mReportedAudioBytes;
                mReportedVideoBytes = video;
                mReportedAudioBytes = audio;
            }
            // The copy-on-write lists let listeners be added from another thread while this loop
            // runs. A listener added twice is called twice.
            for (OnStreamRateListener listener : mRateListeners) {
                listener.onStreamRate(videoRate, audioRate);
            }
            for (OnStreamCountListener listener : mCountListeners) {
                listener.onStreamCount(video, audio);
            }
            mHandler.postDelayed(this, PERIOD_MS);
        }
    };

    public void addRateListener(OnStreamRateListener listener) {
        mRateListeners.add(listener);
    }

    public void addCountListener(OnStreamCountListener listener) {
        mCountListeners.add(listener);
    }

    public synchronized void addVideoBytes(int count) {
        mVideoBytes += count;
    }

    public synchronized void addAudioBytes(int count) {
        mAudioBytes += count;
    }

    /**
     * Starts counting from zero.
     */
    public synchronized void start() {
        mVideoBytes = mAudioBytes = mReportedVideoBytes = mReportedAudioBytes = 0;
        // Drops any pending report, so calling start twice does not run two report chains side by
        // side.
        mHandler.removeCallbacks(mReport);
        mStarted = true;
        mHandler.postDelayed(mReport, PERIOD_MS);
    }

    public synchronized void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }
}
