package com.nordaren.core.model;

/**
 * A camera of the account.
 */
public class XmDevice {
    /**
     * A new device has camera id 0, type 0 (not -1), owner type 0 and is offline until the setters
     * run.
     */
    private int mCameraId;
    private String mUuid;
    private String mName;
    private int mDevType;
    /**
     * Null until setmDevPara runs, as are the uuid and the name; nothing here checks the format.
     */
    private String mDevPara;
    private int mOwnerType;
    private boolean mOnline;

    public int getmCameraId() {
        return mCameraId;
    }

    public void setmCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    public String getmUuid() {
        return mUuid;
    }

    public void setmUuid(String uuid) {
        mUuid = uuid;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String name) {
        mName = name;
    }

    /**
     * 0..3 for the known device families, -1 for none.
     */
    public int getmDevType() {
        return mDevType;
    }

    public void setmDevType(int devType) {
        mDevType = devType;
    }

    /**
     * The model parameter, "model-mod_cust", whose mod letters name the features.
     */
    public String getmDevPara() {
        return mDevPara;
    }

    public void setmDevPara(String devPara) {
        mDevPara = devPara;
    }

    /**
     * 3 for a device shared with this account.
     */
    public int getmOwnerType() {
        return mOwnerType;
    }

    public void setmOwnerType(int ownerType) {
        mOwnerType = ownerType;
    }

    public boolean getmOnline() {
        return mOnline;
    }

    public void setmOnline(boolean online) {
        mOnline = online;
    }
}
