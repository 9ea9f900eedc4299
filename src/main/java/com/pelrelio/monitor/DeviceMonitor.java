package com.pelrelio.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.StringUtil;
import com.pelrelio.model.DeviceItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Follows the cameras of the signed-in account. The list is loaded from the SDK the first time a
 * device is asked for after the account changed, together with the newer firmware offered for each
 * camera; observers are told whenever a device changes (a newer firmware found, an upgrade
 * started or ended). An upgrade the app started is followed until the camera offers no newer
 * firmware, and its end is broadcast as "com.pelrelio.camera.upgrade_result".
 */
public class DeviceMonitor extends Observable {

    /** How long to wait before asking an upgrading camera again whether it still offers firmware. */
    static final long UPGRADE_CHECK_INTERVAL_MS = 10000;

    /**
     * Keyed by camera id and kept in the SDK's list order. It is guarded by this monitor's lock.
     */
    protected final Map<Integer, DeviceItem> devices = new LinkedHashMap<>();
    private final IXmSystem xmSystem = CameraManager.getInstance();
    private final Context context;
    /**
     * The main looper, so the delayed upgrade checks start on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String loadedUsername;

    public DeviceMonitor(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter("com.pelrelio.camera.start.upgrading");
        // Registered on the application context for as long as the process runs.
        this.context.registerReceiver(new UpgradingReceiver(), filter);
    }

    /** The camera with this id, or null when the signed-in account has none. */
    public synchronized DeviceItem getDevice(int cameraId) {
        loadForCurrentAccount();
        return devices.get(cameraId);
    }

    private void loadForCurrentAccount() {
        XmAccount account = xmSystem.xmGetCurAccount();
        String username = account == null ? null : account.getmUsername();
        // Compares with nulls allowed: the same account, or still none, keeps the loaded list.
        if (username == null ? loadedUsername == null : username.equals(loadedUsername)) {
            return;
        }
        loadedUsername = username;
        // Another account's cameras are dropped before the new list is loaded.
        devices.clear();
        // When signed out the list stays empty, so getDevice answers null.
        if (account == null) {
            return;
        }
        for (XmDevice deviceInfo : xmSystem.xmGetDeviceList()) {
            final DeviceItem item = new DeviceItem(deviceInfo);
            devices.put(deviceInfo.getmCameraId(), item);
            // Each check answers later. Its result goes to the item captured here, even if the
            // account has changed since.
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
        // Without setChanged, notifyObservers tells nobody.
        setChanged();
        notifyObservers();
    }

    /**
     * Asks the camera again after a while: it still offering a newer firmware means the upgrade
     * runs on; none offered means it ended well; an error ends it as failed.
     */
    private void followUpgrade(final int cameraId, final DeviceItem item) {
        // The next check is scheduled only after an answer, so the checks of one follow never
        // overlap; each waits UPGRADE_CHECK_INTERVAL_MS (10 s).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                xmSystem.xmGetInfoManager(cameraId).xmCheckNewVersion(new OnXmListener() {
                    @Override
                    public void onSuc(Object newVersion) {
                        // Null or empty means no newer firmware is offered, so the upgrade counts
                        // as done.
                        if (StringUtil.isNotEmpty((String) newVersion)) {
                            followUpgrade(cameraId, item);
                        } else {
                            endUpgrade(item, true);
                        }
                    }

                    @Override
                    public void onErr(XmErrInfo errInfo) {
                        endUpgrade(item, false);
                    }
                });
            }
        }, UPGRADE_CHECK_INTERVAL_MS);
    }

    private void endUpgrade(DeviceItem item, boolean success) {
        // Only the item change is locked; observers and the broadcast run outside the lock.
        synchronized (this) {
            item.setUpgrading(false);
            if (success) {
                // A finished upgrade leaves the camera on the newest firmware, so nothing is
                // offered any more.
                item.setNewVersion("");
            }
        }
        notifyDeviceChanged();
        // The extra "camera_upgrading_result" is true for a successful upgrade and false for a
        // failed one.
        context.sendBroadcast(new Intent("com.pelrelio.camera.upgrade_result")
                .putExtra("camera_upgrading_result", success));
    }

    /** An upgrade the app started: the device shows as upgrading from then on. */
    private class UpgradingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id defaults to 0 when missing. An id not in the list is ignored.
            int cameraId = intent.getIntExtra("device_camera_id", 0);
            boolean upgrading = intent.getBooleanExtra("camera_is_upgrading", false);
            DeviceItem item;
            // The list is not reloaded here, so only cameras already loaded for the account can be
            // marked.
            synchronized (DeviceMonitor.this) {
                item = devices.get(cameraId);
                if (item == null) {
                    return;
                }
                item.setUpgrading(upgrading);
            }
            notifyDeviceChanged();
            // A broadcast with false only clears the flag, with no follow-up check.
            if (upgrading) {
                followUpgrade(cameraId, item);
            }
        }
    }
}
