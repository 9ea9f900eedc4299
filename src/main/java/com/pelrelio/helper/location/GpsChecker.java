/*
 * Answers once, through a single callback method: cancel when the activity is finishing,
 * unavailable when there is no location service or no GPS provider, otherwise enabled or disabled
 * by the GPS provider's current state.
 */
package com.pelrelio.helper.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether location (GPS) is on.
 */
public class GpsChecker {

    public static void check(Activity activity, GpsCheckCallback callback) {
        if (activity.isFinishing()) {
            callback.onCancel();
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            callback.onUnavailable();
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            callback.onEnabled();
        } else {
            callback.onDisabled();
        }
    }
}
