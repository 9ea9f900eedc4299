/*
 * Runs the permission request flow for an Activity or androidx Fragment and broadcasts results to
 * a static list of PermissionListener objects. A request first filters out permissions already
 * held. If none remain, or the device is below API 23, listeners are told granted at once.
 * Otherwise a rationale dialog may be shown, and the system request is made with the caller's
 * requestCode. The host must pass its own onRequestPermissionsResult into one of the overloads
 * here, which reduce the per-permission results to a single granted or denied call to every
 * listener.
 */
package com.pelrelio.myutil.permission.permissiongen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.pelrelio.R;
import com.pelrelio.myutil.log.AppLogger;
import com.pelrelio.myutil.permission.PermissionListener;
import com.pelrelio.myutil.permission.permissiongen.util.PermissionUtils;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    /**
     * Holds the last rationale dialog shown; each new dialog replaces the reference.
     */
    private static MessageDialog dialog;

    /**
     * Shared by every caller. Listeners are called in the order they were added, and an instance
     * added twice is called twice.
     */
    private static List<PermissionListener> listeners = new ArrayList<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, int rationale) {
        requestPermissionsInternal(activity, requestCode, permissions, rationale);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions, int rationale) {
        requestPermissionsInternal(fragment, requestCode, permissions, rationale);
    }

    @TargetApi(23)
    private static void requestPermissionsInternal(Object object, int requestCode, String[] permissions, int rationale) {
        // Below API 23 permissions are granted at install time, so the request is reported as
        // granted without asking.
        if (!PermissionUtils.isOverMarshmallow()) {
            notifyGranted(object, requestCode);
            return;
        }

        final List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(PermissionUtils.getActivity(object), permissions);

        // Example: asking for READ and WRITE_EXTERNAL_STORAGE when only READ is held leaves just
        // WRITE in the list, and only that one is requested.
        if (deniedPermissions.size() > 0) {
            if (object instanceof Activity) {
                // The rationale flag is only logged. For an Activity the dialog is shown whatever
                // the flag is, and the system request waits until the user confirms.
                AppLogger.log("AAAAA  ===shouldShowRequestPermissionRationale:" + ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, deniedPermissions.get(0)));
                showRationaleDialog((Context) object, rationale, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions((Activity) object, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                    }
                });

            } else if (object instanceof Fragment) {
                // For a Fragment the dialog appears only when the system reports that no rationale
                // is due; otherwise the request is made at once.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(((Fragment) object).getActivity(), deniedPermissions.get(0))) {
                    showRationaleDialog(((Fragment) object).getActivity(), rationale, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ((Fragment) object).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                        }
                    });
                } else {
                    ((Fragment) object).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                }

            } else {
                throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
            }
        } else {
            notifyGranted(object, requestCode);
        }
    }

    private static void notifyGranted(Object object, int requestCode) {
        if (listeners != null) {
            for (PermissionListener listener : listeners) {
                listener.onPermissionResult(true, requestCode);
            }
        }
    }

    private static void notifyDenied(Object object, int requestCode) {
        if (listeners != null) {
            for (PermissionListener listener : listeners) {
                listener.onPermissionResult(false, requestCode);
            }
        }
    }

    public static void onRequestPermissionsResult(Activity host, int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionsResult(host, requestCode, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment host, int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionsResult(host, requestCode, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionsResult(null, requestCode, permissions, grantResults);
    }

    /**
     * Any permission not granted makes the whole request denied. Example: permissions [CAMERA,
     * RECORD_AUDIO] with results [GRANTED, DENIED] give a denied list of [RECORD_AUDIO], so
     * listeners get false. An empty grantResults array leaves the list empty, so listeners get
     * true. The arrays are read index by index, so permissions must be at least as long as
     * grantResults.
     */
    private static void handlePermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        if (deniedPermissions.size() > 0) {
            notifyDenied(object, requestCode);
        } else {
            notifyGranted(object, requestCode);
        }
    }

    /**
     * The dialog cannot be closed by touching outside it. The only button wired here is the
     * confirm button, which runs the request passed in.
     */
    private static void showRationaleDialog(Context context, int rationale, ConfirmListener listener) {
        dialog = new MessageDialog(context);
        dialog.setMessage(rationale);
        dialog.setPositiveButton(R.string.confirm, listener);
        dialog.init();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void addListener(PermissionListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PermissionListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

}
