package com.pelrelio.model;

import com.nordaren.core.model.XmDevice;

/**
 * A camera of the account as the app follows it: the SDK's device info plus its firmware state
 * (the newer firmware offered for it, and whether an upgrade is running).
 */
public class DeviceItem {

    private final XmDevice deviceInfo;
    /**
     * Never null; setNewVersion stores "" for null.
     */
    private String newVersion = "";
    private boolean upgrading;
    private boolean upgradeTipPending;

    public DeviceItem(XmDevice deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public XmDevice getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isOnline() {
        return deviceInfo.getmOnline();
    }

    /** The newer firmware offered for the camera, or "" when its firmware is the newest. */
    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        // Stores "" for null, so a check that answers null means the firmware is the newest.
        this.newVersion = newVersion == null ? "" : newVersion;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    /** Starting an upgrade also arms the one-time upgrade tip. */
    public void setUpgrading(boolean upgrading) {
        // Only a change from not upgrading to upgrading arms the tip; setting true again while
        // upgrading does not.
        if (upgrading && !this.upgrading) {
            upgradeTipPending = true;
        }
        this.upgrading = upgrading;
    }

    /**
     * True once after an upgrade starts, so the tip is shown a single time however often the
     * device's views are refreshed.
     */
    public boolean shouldShowUpgradeTip() {
        boolean show = upgradeTipPending;
        // Reading clears the flag, so the next call answers false until another upgrade starts.
        upgradeTipPending = false;
        return show;
    }
}
