package com.pelrelio.widget.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener only when the last one passed on was at least
 * 1000 ms ago, so a quick second tap does not act twice.
 */
public class DebouncedClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 1000;

    private final View.OnClickListener listener;
    /**
     * Starting one interval below zero lets the first click through, even when elapsedRealtime is
     * still small.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    public DebouncedClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        // Only clicks that are passed on restart the window, so dropped taps do not extend it.
        lastClickTime = now;
        listener.onClick(v);
    }
}
