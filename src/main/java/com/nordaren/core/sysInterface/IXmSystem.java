package com.nordaren.core.sysInterface;

import android.content.Context;

import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmApSearchWifiRecvInfo;
import com.nordaren.core.model.XmApSearchWifiReqInfo;
import com.nordaren.core.model.XmBaseStationControl;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmDeleteAccount;
import com.nordaren.core.model.xmVerifyAccountREQ;

import java.util.List;

/**
 * The camera SDK: the signed-in session, its devices and the setup of new cameras.
 */
public interface IXmSystem {

    /**
     * The signed-in account, or null when nobody is signed in.
     */
    XmAccount xmGetCurAccount();

    /**
     * Checks the password hash of the account; returns a fresh verify code, or null when the
     * password is wrong.
     */
    xmCode VerifyAccount(xmVerifyAccountREQ request);

    /**
     * Deletes the account when its code is hash(usernameHash + passwordHash + code) for the last
     * issued code; deleting signs the session out.
     */
    boolean xmDeleteAccount(xmDeleteAccount account);

    /**
     * Listeners here also hear the sign-out that a successful xmDeleteAccount causes.
     */
    XmSysEvent xmGetSysEventDistributor();

    /**
     * The server code ("domain") of the session, e.g. "sh".
     */
    String xmGetServerCode();

    /**
     * 3 when the server code is fixed by configuration and must not be resolved from a country.
     */
    int xmGetServercodeConfigType();

    /**
     * The country (ISO code) the user signed in from.
     */
    String xmGetUserLoginCountry();

    /**
     * Answers the server code (a String) for an ISO country code, or an error for an unknown one.
     */
    void xmParseCountryCodeToServerCode(Context context, String countryCode, OnXmListener listener);

    /**
     * The management server's address as dotted text.
     */
    String xmGetMgrIp();

    /**
     * The cameras of the signed-in account (empty when nobody is signed in).
     */
    List<XmDevice> xmGetDeviceList();

    XmDevice xmFindDevice(int cameraId);

    /**
     * Takes both the camera id and the uuid of the device.
     */
    void xmDeleteDevice(int cameraId, String uuid, OnXmSimpleListener listener);

    IXmInfoManager xmGetInfoManager(int cameraId);

    /**
     * Value 0 of the answer is the wireless channel, the same 1 to 13 that xmSetBaseStationChannel
     * takes.
     */
    XmBaseStationControl XmGetBaseStationState(int cameraId);

    IXmBinderManager xmGetBinderManager();

    /**
     * Sends the bind info to the camera whose hotspot the phone has joined.
     */
    boolean sendApBindInfo(XmBindInfo info);

    /**
     * Asks the camera whose hotspot the phone has joined for the networks it sees; null on failure.
     */
    List<XmApSearchWifiRecvInfo> sendIpcAp2SearchWifi(XmApSearchWifiReqInfo request);

    /**
     * The uuid of the camera that came online under the key, or null.
     */
    String xmGetIotUuidBykey(String key);

    /**
     * State 2 means another account holds the camera.
     */
    XmIotBindState xmGetIotBindState(String uuid);

    /**
     * Binds the camera to the account; returns the bound device, or null on failure.
     */
    XmDevice xmBindIotDevice(String deviceUuid, String uuid);

    int xmGetIotDeviceCameraId(String uuid);

    boolean xmRenameIotDevice(int cameraId, String name);
}
