package com.pelrelio.monitor;

import android.content.Context;

import com.pelrelio.model.DeviceItem;

/**
 * The device monitor that can also change its list by itself, for cameras whose name or presence
 * the camera does not keep: a camera shared with the account is renamed and removed here only.
 */
public class WiredDeviceMonitor extends DeviceMonitor {

    public WiredDeviceMonitor(Context context) {
        super(context);
    }

    public void renameDevice(int cameraId, String name) {
        synchronized (this) {
            DeviceItem item = devices.get(cameraId);
            if (item == null) {
                return;
            }
            // Changes the SDK's device object in place, so every holder of that XmDevice sees the
            // new name.
            item.getDeviceInfo().setmName(name);
        }
        notifyDeviceChanged();
    }

    public void removeDevice(int cameraId) {
        synchronized (this) {
            // An unknown id changes nothing, and nobody is told.
            if (devices.remove(cameraId) == null) {
                return;
            }
        }
        // The removal holds only until the list is reloaded after the account changes.
        notifyDeviceChanged();
    }
}
