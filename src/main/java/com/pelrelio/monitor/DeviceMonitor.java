package com.pelrelio.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.pelrelio.model.DeviceItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Follows the cameras of the signed-in account. The list is loaded from the SDK the first time a
 * device is asked for after the account changed, together with the newer firmware offered for each
 * camera; observers are told whenever a device changes (a newer firmware found, an upgrade
 * started).
 */
public class DeviceMonitor extends Observable {

    protected final Map<Integer, DeviceItem> devices = new LinkedHashMap<>();
    private final IXmSystem xmSystem = CameraManager.getInstance();
    private String loadedUsername;

    public DeviceMonitor(Context context) {
        IntentFilter filter = new IntentFilter("com.pelrelio.camera.start.upgrading");
        context.getApplicationContext().registerReceiver(new UpgradingReceiver(), filter);
    }

    /** The camera with this id, or null when the signed-in account has none. */
    public synchronized DeviceItem getDevice(int cameraId) {
        loadForCurrentAccount();
        return devices.get(cameraId);
    }

    private void loadForCurrentAccount() {
        XmAccount account = xmSystem.xmGetCurAccount();
        String username = account == null ? null : account.getmUsername();
        if (username == null ? loadedUsername == null : username.equals(loadedUsername)) {
            return;
        }
        loadedUsername = username;
        devices.clear();
        if (account == null) {
            return;
        }
        for (XmDevice deviceInfo : xmSystem.xmGetDeviceList()) {
            final DeviceItem item = new DeviceItem(deviceInfo);
            devices.put(deviceInfo.getmCameraId(), item);
            xmSystem.xmGetInfoManager(deviceInfo.getmCameraId()).xmCheckNewVersion(new OnXmListener() {
                @Override
                public void onSuc(Object newVersion) {
                    item.setNewVersion((String) newVersion);
                    notifyDeviceChanged();
                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                }
            });
        }
    }

    protected void notifyDeviceChanged() {
        setChanged();
        notifyObservers();
    }

    /** An upgrade the app started: the device shows as upgrading from then on. */
    private class UpgradingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cameraId = intent.getIntExtra("device_camera_id", 0);
            boolean upgrading = intent.getBooleanExtra("camera_is_upgrading", false);
            DeviceItem item;
            synchronized (DeviceMonitor.this) {
                item = devices.get(cameraId);
                if (item == null) {
                    return;
                }
                item.setUpgrading(upgrading);
            }
            notifyDeviceChanged();
        }
    }
}
