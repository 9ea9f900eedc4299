/*
 * Static helpers for the permission flow: an API level test, a filter that keeps only ungranted
 * permissions, and a way to reach the Activity behind an Activity or androidx Fragment.
 */
package com.pelrelio.myutil.permission.permissiongen.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    @TargetApi(23)
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        // Below API 23 nothing is reported as denied, so every permission counts as held. From API
        // 23 on, activity must not be null.
        if (Build.VERSION.SDK_INT < 23) {
            return deniedPermissions;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public static Activity getActivity(Object source) {
        if (source instanceof Fragment)
            return ((Fragment) source).getActivity();
        else if (source instanceof Activity)
            return ((Activity) source);
        // Any other type gives null, as does a Fragment not attached to an Activity.
        return null;
    }
}
