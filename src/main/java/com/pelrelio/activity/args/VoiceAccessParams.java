package com.pelrelio.activity.args;

import android.os.Bundle;

/**
 * The device type the voice access screen shows its guides for.
 */
public class VoiceAccessParams {

    public int deviceType;

    public VoiceAccessParams(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The Bundle must not be null; a missing type reads back as 0.
     */
    public VoiceAccessParams(Bundle b) {
        deviceType = b.getInt("deviceType");
    }

    /**
     * Uses the same key as the Bundle constructor, so the type survives the trip between screens.
     */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putInt("deviceType", deviceType);
        return b;
    }
}
