/*
 * Tests PermissionHelper for the Location type. requestPermission first shows a rationale dialog,
 * and the system request is made only after its positive button is pressed. Results that reach the
 * activity's onRequestPermissionsResult are passed to the static listeners with a granted flag and
 * the request code. When the permissions are already held, the listener hears true straight away.
 * The listener is removed after each test because the registry is static and outlives the test.
 */
package com.pelrelio.myutil.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.more.LoggerSetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private final List<String> heard = new ArrayList<String>();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onPermissionResult(boolean granted, int requestCode) {
            // Records each result as "granted:code", so the order and values can be compared as
            // one string.
            heard.add(granted + ":" + requestCode);
        }
    };

    @After
    public void removeListener() {
        // Without this the listener, still registered, would hear results from later tests.
        PermissionHelper.removeListener(listener);
    }

    @Test
    public void locationAsksWithRationaleAndTheResultReachesTheListener() {
        LoggerSetActivity activity = Robolectric.buildActivity(LoggerSetActivity.class).setup().get();
        PermissionHelper.addListener(listener);

        new PermissionHelper().requestPermission(activity, PermissionHelper.PermissionType.Location, 7);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_location),
                ((TextView) rationale.findViewById(R.id.tv_dialog_message)).getText().toString());
        // No system request is made before the user agrees in the rationale dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.findViewById(R.id.btn_dialog_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // One denied entry makes the result false; true needs both entries granted, as in the next
        // call.
        activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[]{granted, denied});
        activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[]{granted, granted});
        assertEquals("[false:7, true:7]", heard.toString());

        // With both location permissions already held, request 8 reaches the listener as true
        // without any onRequestPermissionsResult call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        new PermissionHelper().requestPermission(activity, PermissionHelper.PermissionType.Location, 8);
        assertEquals("[false:7, true:7, true:8]", heard.toString());
    }
}
