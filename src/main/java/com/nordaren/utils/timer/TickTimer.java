package com.nordaren.utils.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls onTick() every period on a timer thread until stopped.
 */
public abstract class TickTimer {
    private final boolean daemon;
    private Timer timer;

    public TickTimer(boolean daemon) {
        this.daemon = daemon;
    }

    /**
     * @param periodMs  time between ticks
     * @param immediate true to tick at once, false to wait one period first
     */
    public synchronized void start(long periodMs, boolean immediate) {
        // Any running timer is cancelled first, so only one tick cycle exists.
        stop();
        timer = new Timer(daemon);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, not the main thread.
                onTick();
            }
        }, immediate ? 0 : periodMs, periodMs);
    }

    public synchronized void stop() {
        if (timer != null) {
            // A tick already running finishes, but no further tick follows.
            timer.cancel();
            timer = null;
        }
    }

    public abstract void onTick();
}
