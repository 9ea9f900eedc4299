package com.pelrelio.myutil.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers a receiver for changes of the network connection.
 */
public class ReceiverHelper {

    public static void register(Context context, BroadcastReceiver receiver) {
        // The receiver stays registered until the caller unregisters it on this same context, or
        // it leaks.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
