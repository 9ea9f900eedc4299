/*
 * Tests GpsPermissionHelper.checkGps. With the GPS provider on, the callback runs at once and no
 * dialog is shown. With it off, a dialog offers the location settings, opened for a result, and
 * the callback runs when that result comes back, even as cancelled. With no GPS provider at all,
 * the callback runs at once. actions counts the callback runs.
 */
package com.pelrelio.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.more.LoggerSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsPermissionHelperTest {
    /**
     * JUnit makes a new instance for each test method, so the count starts at 0.
     */
    private int actions;

    private final Callback action = new Callback() {
        @Override
        public void onAction() {
            actions++;
        }
    };

    @Test
    public void runsWhenLocationIsOnAsksWhenOffAndRunsWhenThereIsNoGps() {
        LoggerSetActivity activity = Robolectric.buildActivity(LoggerSetActivity.class).setup().get();
        // The shadow lets the test switch the GPS provider on, off or remove it.
        ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsPermissionHelper.checkGps(activity, action);
        assertEquals(1, actions);
        assertNull(ShadowDialog.getLatestDialog());

        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GpsPermissionHelper.checkGps(activity, action);
        // Still 1: with GPS off the action waits instead of running.
        assertEquals(1, actions);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.open_gps_tips),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The positive button opens the location settings for a result.
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // leaving the settings without OK runs the action
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, actions);

        // With the provider removed rather than turned off, there is nothing to ask for, so the
        // action runs directly.
        location.removeProvider(LocationManager.GPS_PROVIDER);
        GpsPermissionHelper.checkGps(activity, action);
        assertEquals(3, actions);
    }
}
