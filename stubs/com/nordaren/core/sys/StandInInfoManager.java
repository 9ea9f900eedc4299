package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceNetworkConfig;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmRtspSetting;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmNetConfigListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.util.ArrayList;

/**
 * STAND-IN for the camera SDK's per-camera settings manager: answers from the StandInCamera's
 * in-memory state and calls the listener back on the caller's thread. An offline or missing camera
 * answers CameraManager.ERR_ID_OFFLINE. Configs go in and out as copies, as they would over the
 * network.
 */
public class StandInInfoManager implements IXmInfoManager {
    private final StandInCamera camera;

    public StandInInfoManager(StandInCamera camera) {
        this.camera = camera;
    }

    private boolean reachable() {
        return camera != null && camera.online;
    }

    private XmErrInfo offline() {
        return new XmErrInfo(CameraManager.ERR_ID_OFFLINE, 0);
    }

    @Override
    public void xmGetCameraVersion(OnXmListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        listener.onSuc(camera.firmwareVersion);
    }

    @Override
    public void xmCheckNewVersion(OnXmListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        boolean newer = !camera.newestFirmwareVersion.isEmpty()
                && !camera.newestFirmwareVersion.equals(camera.firmwareVersion);
        listener.onSuc(newer ? camera.newestFirmwareVersion : "");
    }

    @Override
    public void xmGetTFCard(OnXmListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        listener.onSuc(new ArrayList<>(camera.tfCards));
    }

    /** The stand-in camera installs the firmware at once. */
    @Override
    public void xmStartUpgrade(String version, OnXmSimpleListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        camera.firmwareVersion = version;
        listener.onSuc();
    }

    @Override
    public void xmModifyDeviceName(String name, OnXmSimpleListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        camera.name = name;
        listener.onSuc();
    }

    @Override
    public void xmIpcReboot(OnXmSimpleListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        camera.rebootCount++;
        listener.onSuc();
    }

    @Override
    public void xmGetDeviceNetConfig(OnXmListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        listener.onSuc(copy(camera.netConfig));
    }

    /**
     * A static address that another camera of the account already has is refused: the camera
     * keeps its config and the answer carries STATIC_IP_RESULT_IP_CONFLICT. Back on DHCP the
     * camera keeps its address, as the router renews the same lease.
     */
    @Override
    public void xmSetDeviceNetConfig(XmDeviceNetworkConfig config, OnXmNetConfigListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        XmDeviceNetworkConfig answer = copy(config);
        if (!config.getDhcpEnable() && addressTaken(config.getIp())) {
            answer.setIpState(XmDeviceNetworkConfig.STATIC_IP_RESULT_IP_CONFLICT);
            listener.onSuc(answer);
            return;
        }
        answer.setIpState(XmDeviceNetworkConfig.STATIC_IP_RESULT_OK);
        camera.netConfig = copy(answer);
        listener.onSuc(answer);
    }

    private boolean addressTaken(int ip) {
        CameraManager cameraManager = CameraManager.getInstance();
        for (XmDevice device : cameraManager.xmGetDeviceList()) {
            StandInCamera other = cameraManager.getCamera(device.getmCameraId());
            if (other != camera && other.netConfig != null && other.netConfig.getIp() == ip) {
                return true;
            }
        }
        return false;
    }

    private static XmDeviceNetworkConfig copy(XmDeviceNetworkConfig config) {
        if (config == null) {
            return null;
        }
        try {
            return config.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public XmRtspSetting XmGetDeviceOnvifState() {
        if (!reachable()) {
            return null;
        }
        XmRtspSetting setting = new XmRtspSetting();
        setting.state = camera.onvifState.state;
        return setting;
    }

    @Override
    public boolean XmSetDeviceOnvifState(XmRtspSetting setting) {
        if (!reachable()) {
            return false;
        }
        camera.onvifState.state = setting.state;
        return true;
    }

    @Override
    public boolean XmSetDeviceOnvifPassword(String password) {
        if (!reachable()) {
            return false;
        }
        camera.onvifPassword = password;
        return true;
    }

    @Override
    public void xmGetVolume(OnXmListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        listener.onSuc(camera.volume);
    }

    @Override
    public void xmSetVolume(int volume, OnXmSimpleListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        camera.volume = volume;
        listener.onSuc();
    }

    @Override
    public void xmGetTimeZone(OnXmListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        listener.onSuc(camera.timeZone);
    }

    @Override
    public void xmSetTimeZone(int timeZone, OnXmSimpleListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        camera.timeZone = timeZone;
        listener.onSuc();
    }

    @Override
    public void xmGetLanguage(OnXmListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        listener.onSuc(camera.language);
    }

    @Override
    public void xmSetLanguage(int language, OnXmSimpleListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        camera.language = language;
        listener.onSuc();
    }

    @Override
    public void xmSetBaseStationChannel(int channel, OnXmSimpleListener listener) {
        if (!reachable()) {
            listener.onErr(offline());
            return;
        }
        camera.baseStationChannel = channel;
        listener.onSuc();
    }
}
