package com.pelrelio.activity.args;

import android.os.Bundle;

/**
 * Which camera a device screen is for, carried between screens as a Bundle.
 */
public class DeviceArgs {

    public int cameraId;

    public String deviceName;

    public DeviceArgs() {
    }

    /**
     * The Bundle must not be null; a missing camera id reads back as 0 and a missing name as null.
     */
    public void readFrom(Bundle b) {
        cameraId = b.getInt("cameraId");
        deviceName = b.getString("deviceName");
    }

    /**
     * Uses the same keys as readFrom, so a Bundle from here reads back into the same camera id and
     * name.
     */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putInt("cameraId", cameraId);
        b.putString("deviceName", deviceName);
        return b;
    }
}
