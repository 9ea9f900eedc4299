package com.nordaren.core.model;

/**
 * The signed-in account as the SDK reports it.
 */
public class XmAccount {
    private String mUsername;
    private int mUserId;
    private int mMgrIp;

    public XmAccount(String username, int userId, int mgrIp) {
        mUsername = username;
        mUserId = userId;
        mMgrIp = mgrIp;
    }

    public String getmUsername() {
        return mUsername;
    }

    public int getmUserId() {
        return mUserId;
    }

    /**
     * The management server's address as a little-endian int.
     */
    public int getmMgrIp() {
        return mMgrIp;
    }
}
