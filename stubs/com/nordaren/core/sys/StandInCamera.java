package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceNetworkConfig;
import com.nordaren.core.model.XmRtspSetting;
import com.nordaren.core.model.XmTFCard;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for a real camera of the camera SDK's cloud: one camera's state, kept in memory by
 * CameraManager. A camera with no owner is waiting to be set up.
 */
public class StandInCamera {
    public int cameraId;
    public String uuid;
    public String name;
    public int devType;
    public String devPara;
    /** The account the camera is bound to; null while it waits to be set up. */
    public String ownerUsername;
    /** 3 when the camera is shared with the account. */
    public int ownerType;
    public boolean online = true;

    // settings state
    public String firmwareVersion = "";
    public XmDeviceNetworkConfig netConfig;
    public XmRtspSetting onvifState = new XmRtspSetting();
    public String onvifPassword = "";
    public List<XmTFCard> tfCards = new ArrayList<XmTFCard>();
    public int baseStationChannel;
    /** The newest firmware the cloud offers for the camera; "" when none is known. */
    public String newestFirmwareVersion = "";
    public int volume = 50;
    /** Whole hours from GMT. */
    public int timeZone;
    /** Index in the app's language list. */
    public int language;
    public int rebootCount;

    public StandInCamera(String uuid, String name, int devType, String devPara) {
        this.uuid = uuid;
        this.name = name;
        this.devType = devType;
        this.devPara = devPara;
    }

    public XmDevice toXmDevice() {
        XmDevice device = new XmDevice();
        device.setmCameraId(cameraId);
        device.setmUuid(uuid);
        device.setmName(name);
        device.setmDevType(devType);
        device.setmDevPara(devPara);
        device.setmOwnerType(ownerType);
        device.setmOnline(online);
        return device;
    }
}
