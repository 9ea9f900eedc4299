package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmDeviceNetworkConfig;
import com.nordaren.core.model.XmRtspSetting;

/**
 * The settings of one camera.
 */
public interface IXmInfoManager {

    /**
     * Answers the firmware version (a String).
     */
    void xmGetCameraVersion(OnXmListener listener);

    /**
     * Answers the memory cards (a List of XmTFCard, empty when none).
     */
    void xmGetTFCard(OnXmListener listener);

    /**
     * Answers the newer firmware version offered for the camera (a String), "" when its firmware
     * is the newest.
     */
    void xmCheckNewVersion(OnXmListener listener);

    /**
     * version is a string xmCheckNewVersion answered; "" there means no newer firmware to pass.
     */
    void xmStartUpgrade(String version, OnXmSimpleListener listener);

    void xmModifyDeviceName(String name, OnXmSimpleListener listener);

    void xmIpcReboot(OnXmSimpleListener listener);

    /**
     * Answers the network config (an XmDeviceNetworkConfig).
     */
    void xmGetDeviceNetConfig(OnXmListener listener);

    /**
     * On success, ipState is STATIC_IP_RESULT_IP_CONFLICT when the static IP is taken; call
     * resetResultData before sending the config again.
     */
    void xmSetDeviceNetConfig(XmDeviceNetworkConfig config, OnXmNetConfigListener listener);

    XmRtspSetting XmGetDeviceOnvifState();

    /**
     * State 1 turns ONVIF/RTSP on, 0 off.
     */
    boolean XmSetDeviceOnvifState(XmRtspSetting setting);

    /**
     * Needs firmware that VersionUtil.isSupported accepts, 2.1.0 or newer.
     */
    boolean XmSetDeviceOnvifPassword(String password);

    /**
     * Answers the speaker volume (an Integer, 0 to 100).
     */
    void xmGetVolume(OnXmListener listener);

    /**
     * Takes the same 0 to 100 range that xmGetVolume answers.
     */
    void xmSetVolume(int volume, OnXmSimpleListener listener);

    /**
     * Answers the time zone (an Integer, whole hours from GMT, -12 to 14).
     */
    void xmGetTimeZone(OnXmListener listener);

    /**
     * Whole hours from GMT, -12 to 14, the range xmGetTimeZone answers.
     */
    void xmSetTimeZone(int timeZone, OnXmSimpleListener listener);

    /**
     * Answers the language of the camera's voice prompts (an Integer, the index in the app's
     * language list).
     */
    void xmGetLanguage(OnXmListener listener);

    void xmSetLanguage(int language, OnXmSimpleListener listener);

    /**
     * Moves the base station to another wireless channel (1 to 13).
     */
    void xmSetBaseStationChannel(int channel, OnXmSimpleListener listener);
}
