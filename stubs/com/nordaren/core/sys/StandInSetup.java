package com.nordaren.core.sys;

import com.pelrelio.activity.addDevice.helper.IotKeyBuilder;
import com.nordaren.core.model.XmApSearchWifiRecvInfo;
import com.nordaren.core.model.XmApSearchWifiReqInfo;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.core.model.XmQRCodeBindInfo;
import com.nordaren.core.sysInterface.IXmBinderManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the camera SDK's setup of new cameras (AP, smart and QR bind, the binder manager,
 * the IoT bind state), kept in memory, and for the Wi-Fi networks around the cameras.
 *
 * A camera waiting to be set up takes the bind info in one of these ways: over its hotspot
 * (sendApBindInfo to the hotspot's address, which is the gateway of a phone that joined it; in
 * smart AP setup the camera that listed its networks to the user takes that user's bind info),
 * from the smart setup the phone sends (startSmartConfig; a wired camera hears it over the cable
 * when it is plugged into the router of the network named in it), or from a QR code it reads.
 * It then joins the network when the network exists and the password is right (a wired camera is
 * on its network already) and comes online under IotKeyBuilder.build(userId, ssid). Only a camera
 * that came online with the signed-in user's id can be bound to that user.
 *
 * Seeding calls (only for the start, tries and tests):
 * <ul>
 * <li>{@code addWifiNetwork(ssid, bssid, password, signalLevel)} - a network around the cameras,
 * heard by them at signalLevel (0 to 5).</li>
 * <li>{@code waitForSetup(uuid, name, hotspotIp)} - powers a camera on waiting for
 * setup, its hotspot up at hotspotIp.</li>
 * <li>{@code plugCable(uuid, ssid)} - plugs a waiting camera into the router of that network.</li>
 * <li>{@code readQrCode(uuid, text)} - the camera's lens reads a QR code.</li>
 * </ul>
 */
public class StandInSetup implements IXmBinderManager {
    private final CameraManager cameraManager;

    private static class WifiNetwork {
        String ssid;
        String bssid;
        String password;
        int signalLevel;
    }

    /** A camera waiting to be set up. */
    private static class WaitingCamera {
        /** 0 once the hotspot is down. */
        int hotspotIp;
        /** The network whose router the camera is plugged into, or null. */
        String cabledSsid;
        /** The user whose phone asked the camera for its networks (smart AP), or -1. */
        int searchedByUserId = -1;
        /** The user whose bind info the camera came online with, or -1. */
        int onlineUserId = -1;
    }

    private final Map<String, WifiNetwork> networks = new LinkedHashMap<String, WifiNetwork>();
    private final Map<String, WaitingCamera> waitingCameras = new LinkedHashMap<String, WaitingCamera>();
    /** Key (IotKeyBuilder) -> uuid of the camera that came online under it. */
    private final Map<String, String> onlineKeys = new HashMap<String, String>();
    /** The bind info the phone is sending by smart setup, or null. */
    private XmBindInfo smartConfigInfo;

    StandInSetup(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    // ---- seeding ----

    public synchronized void addWifiNetwork(String ssid, String bssid, String password, int signalLevel) {
        WifiNetwork network = new WifiNetwork();
        network.ssid = ssid;
        network.bssid = bssid;
        network.password = password;
        network.signalLevel = signalLevel;
        networks.put(ssid, network);
    }

    public StandInCamera waitForSetup(String uuid, String name, int hotspotIp) {
        StandInCamera camera = cameraManager.powerOnCamera(uuid, name, 0, "");
        synchronized (this) {
            WaitingCamera waiting = new WaitingCamera();
            waiting.hotspotIp = hotspotIp;
            waitingCameras.put(uuid, waiting);
            if (smartConfigInfo != null) {
                takeSmartConfig(uuid, waiting, smartConfigInfo);
            }
        }
        return camera;
    }

    public synchronized void plugCable(String uuid, String ssid) {
        WaitingCamera waiting = waitingCameras.get(uuid);
        waiting.cabledSsid = ssid;
        if (smartConfigInfo != null) {
            takeSmartConfig(uuid, waiting, smartConfigInfo);
        }
    }

    public synchronized void readQrCode(String uuid, String text) {
        WaitingCamera waiting = waitingCameras.get(uuid);
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(pair.substring(0, equals), decode(pair.substring(equals + 1)));
            }
        }
        if (waiting == null || !fields.containsKey("s") || !fields.containsKey("u")) {
            return;
        }
        try {
            join(uuid, waiting, fields.get("s"), fields.get("p"), Integer.parseInt(fields.get("u")));
        } catch (NumberFormatException e) {
            // not a bind QR code: the camera ignores it
        }
    }

    // ---- the binder manager ----

    @Override
    public String createQRCodeStr(String ssid, String password, XmQRCodeBindInfo bindInfo) {
        return "s=" + encode(ssid) + "&p=" + encode(password) + "&d=" + encode(bindInfo.domain)
                + "&l=" + encode(bindInfo.language) + "&b=" + encode(bindInfo.bssid)
                + "&u=" + bindInfo.userId + "&g=" + bindInfo.gateWayIp;
    }

    @Override
    public synchronized void startSmartConfig(XmBindInfo bindInfo) {
        smartConfigInfo = bindInfo;
        for (Map.Entry<String, WaitingCamera> entry : waitingCameras.entrySet()) {
            takeSmartConfig(entry.getKey(), entry.getValue(), bindInfo);
        }
    }

    @Override
    public synchronized void stopSmartConfig() {
        smartConfigInfo = null;
    }

    // ---- calls CameraManager hands on ----

    synchronized boolean sendApBindInfo(XmBindInfo info) {
        for (Map.Entry<String, WaitingCamera> entry : waitingCameras.entrySet()) {
            WaitingCamera waiting = entry.getValue();
            boolean reached = waiting.hotspotIp != 0 && (waiting.hotspotIp == info.bindIpInt
                    || (info.ipc_bind_type == 6 && waiting.searchedByUserId == info.userId));
            if (reached) {
                join(entry.getKey(), waiting, info.ssid, info.password, info.userId);
                return true;
            }
        }
        return false;
    }

    synchronized List<XmApSearchWifiRecvInfo> sendIpcAp2SearchWifi(XmApSearchWifiReqInfo request) {
        for (WaitingCamera waiting : waitingCameras.values()) {
            if (waiting.hotspotIp != 0 && waiting.hotspotIp == request.getBindIpInt()) {
                waiting.searchedByUserId = request.getUserId();
                List<XmApSearchWifiRecvInfo> found = new ArrayList<XmApSearchWifiRecvInfo>();
                int index = 0;
                for (WifiNetwork network : networks.values()) {
                    if (index >= request.getFromIdx() && found.size() < request.getReqNum()) {
                        found.add(new XmApSearchWifiRecvInfo(network.ssid, network.bssid, network.signalLevel));
                    }
                    index++;
                }
                return found;
            }
        }
        return null;
    }

    synchronized String xmGetIotUuidBykey(String key) {
        return onlineKeys.get(key);
    }

    XmIotBindState xmGetIotBindState(String uuid) {
        synchronized (cameraManager) {
            StandInCamera camera = cameraManager.findCameraByUuid(uuid);
            if (camera == null) {
                return null;
            }
            if (camera.ownerUsername == null) {
                return new XmIotBindState(0);
            }
            if (cameraManager.isCurrentUser(camera.ownerUsername)) {
                return new XmIotBindState(1);
            }
            return new XmIotBindState(2);
        }
    }

    /**
     * Binds the camera to the signed-in account when it came online with that account's bind
     * info; deviceUuid names the device as the app knows it, the camera's uuid here.
     */
    XmDevice xmBindIotDevice(String deviceUuid, String uuid) {
        synchronized (cameraManager) {
            synchronized (this) {
                StandInCamera camera = cameraManager.findCameraByUuid(uuid);
                WaitingCamera waiting = waitingCameras.get(uuid);
                if (camera == null || cameraManager.xmGetCurAccount() == null) {
                    return null;
                }
                if (camera.ownerUsername != null) {
                    return cameraManager.isCurrentUser(camera.ownerUsername) ? camera.toXmDevice() : null;
                }
                if (waiting == null || waiting.onlineUserId != cameraManager.xmGetCurAccount().getmUserId()) {
                    return null;
                }
                camera.ownerUsername = cameraManager.xmGetCurAccount().getmUsername();
                waitingCameras.remove(uuid);
                return camera.toXmDevice();
            }
        }
    }

    // ---- the cameras ----

    private void takeSmartConfig(String uuid, WaitingCamera waiting, XmBindInfo info) {
        if (waiting.cabledSsid == null) {
            join(uuid, waiting, info.ssid, info.password, info.userId);
        } else if (waiting.cabledSsid.equals(info.ssid)) {
            comeOnline(uuid, waiting, info.ssid, info.userId);
        }
    }

    /**
     * The camera joins the network when it exists and the password is right, else it stays
     * waiting.
     */
    private void join(String uuid, WaitingCamera waiting, String ssid, String password, int userId) {
        WifiNetwork network = ssid == null ? null : networks.get(ssid);
        if (network == null || !network.password.equals(password)) {
            return;
        }
        comeOnline(uuid, waiting, ssid, userId);
    }

    private void comeOnline(String uuid, WaitingCamera waiting, String ssid, int userId) {
        waiting.hotspotIp = 0;
        waiting.onlineUserId = userId;
        onlineKeys.put(IotKeyBuilder.build(userId, ssid), uuid);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
