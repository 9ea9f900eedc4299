/*
 * A mutable holder for the fields of a hotspot network-search request, filled in one setter at a
 * time before the request is made.
 */
package com.nordaren.core.model;

/**
 * Asks a camera, over its own hotspot, for the Wi-Fi networks it sees.
 */
public class XmApSearchWifiReqInfo {
    /**
     * Every field starts at 0 until its setter is called, so an unset field reads as 0.
     */
    private int bindIpInt;
    private int bindPort;
    private int userId;
    private int reqNum;
    private int fromIdx;

    public int getBindIpInt() {
        return bindIpInt;
    }

    public void setBindIpInt(int bindIpInt) {
        this.bindIpInt = bindIpInt;
    }

    public void setBindPort(int bindPort) {
        this.bindPort = bindPort;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    public int getFromIdx() {
        return fromIdx;
    }

    public void setFromIdx(int fromIdx) {
        this.fromIdx = fromIdx;
    }
}
