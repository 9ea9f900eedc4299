/*
 * Carries the arguments of a bind screen (camera id, device type, bind way, a next-step flag and
 * the last failed way). It converts them to and from a Bundle under matching string keys, so
 * values written by toBundle come back unchanged through the Bundle constructor.
 */
package com.pelrelio.activity.args;

import android.os.Bundle;

import com.pelrelio.activity.navigation.BindArgs;

public class BindParams implements BindArgs {

    //设备id
    public int cameraId;

    public int deviceType;

    public int bindWay;

    /**
     * These defaults apply only to objects built by the plain constructors; fromBundle overwrites
     * them.
     */
    public boolean needNext = true;
    public String failedWayAtLast = "";

    public BindParams() {
    }

    public BindParams(int deviceType) {
        this.deviceType = deviceType;
    }

    public BindParams(int deviceType, int bindWay) {
        this.deviceType = deviceType;
        this.bindWay = bindWay;
    }

    public BindParams(int deviceType, int bindWay, int cameraId) {
        this.deviceType = deviceType;
        this.bindWay = bindWay;
        this.cameraId = cameraId;
    }

    public BindParams(Bundle b) {
        fromBundle(b);
    }

    public void setNeedNext(boolean needNext) {
        this.needNext = needNext;
    }

    public void setFailedWayAtLast(String failedWayAtLast) {
        this.failedWayAtLast = failedWayAtLast;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putInt("cameraId", cameraId);
        b.putInt("deviceType", deviceType);
        b.putInt("bindWay", bindWay);
        b.putBoolean("needNext", needNext);
        b.putString("failedWayAtLast", failedWayAtLast);
        return b;
    }

    /**
     * A Bundle without these keys yields 0, false and null, so needNext becomes false and
     * failedWayAtLast null instead of the field defaults.
     */
    public void fromBundle(Bundle b) {
        cameraId = b.getInt("cameraId");
        deviceType = b.getInt("deviceType");
        bindWay = b.getInt("bindWay");
        needNext = b.getBoolean("needNext");
        failedWayAtLast = b.getString("failedWayAtLast");
    }

}
