package com.pelrelio.myutil.permission;

/**
 * Hears whether the permissions asked for under requestCode were granted.
 */
public interface PermissionListener {
    /**
     * requestCode is the one given when the permissions were asked for, so one listener can tell
     * several requests apart.
     */
    void onPermissionResult(boolean granted, int requestCode);
}
