/*
 * The text is looked up on the caller's thread, and the toast is built and shown later on the main
 * thread through one shared handler.
 */
package com.nordaren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: the toast is posted to the main thread.
 */
public class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The same as showShort.
     */
    public static void show(Context context, int resId) {
        showShort(context, resId);
    }

    public static void show(Context context, String text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        // The resource is resolved before posting, so only the resulting string goes to the main
        // thread.
        post(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        post(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void post(final Context context, final String text, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Built with the application context rather than the context that was passed in.
                Toast.makeText(context.getApplicationContext(), text, duration).show();
            }
        });
    }
}
