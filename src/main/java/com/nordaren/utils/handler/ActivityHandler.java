package com.nordaren.utils.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its activity weakly and hands messages on only while the
 * activity is alive.
 */
public class ActivityHandler<A extends Activity> extends Handler {
    private final WeakReference<A> activityRef;

    public ActivityHandler(A activity) {
        super(Looper.getMainLooper());
        // Held weakly, so pending messages do not keep the activity alive.
        activityRef = new WeakReference<A>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        A activity = activityRef.get();
        // Messages arriving after the activity was collected, or while it is finishing, are
        // dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        onHandleMessage(activity, msg);
    }

    /**
     * Override this. It runs on the main thread and only while the activity is alive.
     */
    public void onHandleMessage(A activity, Message msg) {
    }
}
