package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.config.SdkIdentifier;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.helper.UsernameHashHelper;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmApSearchWifiRecvInfo;
import com.nordaren.core.model.XmApSearchWifiReqInfo;
import com.nordaren.core.model.XmBaseStationControl;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmDeleteAccount;
import com.nordaren.core.model.xmVerifyAccountREQ;
import com.nordaren.core.net.IpResolver;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.HashUtil;
import com.pelrelio.myutil.IpAddressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * STAND-IN for the camera SDK (native core, its cloud and the cameras): every answer comes from
 * in-memory state, listeners are called back on the caller's thread.
 *
 * Seeding calls (only for the start, tries and tests; nothing else in the project calls them):
 * <ul>
 * <li>{@code XmAccount signIn(String username, String password, String country)} - creates the
 * account the first time (checks the password after that; null when wrong) and starts its session;
 * the server code comes from the country, the management server from IpResolver.</li>
 * <li>{@code StandInCamera addCamera(String uuid, String name, int devType, String devPara)} - a
 * camera bound to the signed-in account.</li>
 * <li>{@code StandInCamera powerOnCamera(String uuid, String name, int devType, String devPara)} - a
 * camera waiting to be set up (no owner).</li>
 * <li>{@code void logout()} - ends the session and tells the logout listeners.</li>
 * <li>{@code void setServercodeConfigType(int)}, {@code void setCountryServerCode(String, String)},
 * {@code StandInSetup getSetup()}, {@code StandInCamera getCamera(int)}, {@code void reset()}.</li>
 * </ul>
 */
public class CameraManager implements IXmSystem {
    public static final int ERR_ID_NOT_SIGNED_IN = 1;
    public static final int ERR_ID_NO_DEVICE = 2;
    public static final int ERR_ID_OFFLINE = 3;
    public static final int ERR_ID_UNKNOWN_COUNTRY = 4;

    private static CameraManager instance;
    private static final NativeApi nativeApi = new NativeApi();

    /** One account of the stand-in cloud. */
    public static class Account {
        public final String username;
        public final String usernameHash;
        public final String passwordHash;
        public final int userId;
        /** The last verify code issued, null when none is open. */
        public String verifyCode;

        Account(String username, String password, int userId) {
            this.username = username;
            this.usernameHash = UsernameHashHelper.encode(username);
            this.passwordHash = HashUtil.hash(password);
            this.userId = userId;
        }
    }

    private final SdkLogger logger = new SdkLogger();
    private final XmSysEvent sysEvent = new XmSysEvent();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> countryServerCodes = new HashMap<String, String>();
    private final List<StandInCamera> cameras = new ArrayList<StandInCamera>();
    private StandInSetup setup;
    private int nextUserId = 1000;
    private int nextCameraId = 1;

    // the session
    private Account currentAccount;
    private String sessionId;
    private String serverCode = "";
    private String loginCountry = "";
    private String mgrIp = "";
    private int servercodeConfigType;

    private CameraManager() {
        reset();
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public static NativeApi getNativeApi() {
        return nativeApi;
    }

    public SdkLogger getLogger() {
        return logger;
    }

    // ---- seeding ----

    /**
     * Forgets every account, camera and the session; the country table goes back to its defaults.
     */
    public synchronized void reset() {
        accounts.clear();
        cameras.clear();
        countryServerCodes.clear();
        countryServerCodes.put("CN", "sh");
        countryServerCodes.put("US", "us");
        countryServerCodes.put("CA", "us");
        countryServerCodes.put("GB", "eu");
        countryServerCodes.put("DE", "eu");
        countryServerCodes.put("FR", "eu");
        setup = new StandInSetup(this);
        currentAccount = null;
        sessionId = null;
        serverCode = "";
        loginCountry = "";
        mgrIp = "";
        servercodeConfigType = 0;
    }

    public synchronized XmAccount signIn(String username, String password, String country) {
        Account account = accounts.get(username);
        if (account == null) {
            account = new Account(username, password, nextUserId++);
            accounts.put(username, account);
        } else if (!account.passwordHash.equals(HashUtil.hash(password))) {
            return null;
        }
        currentAccount = account;
        sessionId = Long.toHexString(random.nextLong());
        loginCountry = country;
        String code = countryServerCodes.get(country);
        serverCode = code == null ? "" : code;
        Context context = SdkIdentifier.appContext;
        mgrIp = context == null || serverCode.isEmpty() ? "" : IpResolver.resolveIpByDns(context, serverCode);
        return xmGetCurAccount();
    }

    public synchronized StandInCamera addCamera(String uuid, String name, int devType, String devPara) {
        StandInCamera camera = powerOnCamera(uuid, name, devType, devPara);
        camera.ownerUsername = currentAccount.username;
        return camera;
    }

    public synchronized StandInCamera powerOnCamera(String uuid, String name, int devType, String devPara) {
        StandInCamera camera = new StandInCamera(uuid, name, devType, devPara);
        camera.cameraId = nextCameraId++;
        cameras.add(camera);
        return camera;
    }

    public void logout() {
        String userId;
        String endedSession;
        synchronized (this) {
            if (currentAccount == null) {
                return;
            }
            userId = String.valueOf(currentAccount.userId);
            endedSession = sessionId;
            currentAccount = null;
            sessionId = null;
            serverCode = "";
            mgrIp = "";
        }
        sysEvent.dispatchLogouted(userId, endedSession);
    }

    public synchronized void setServercodeConfigType(int type) {
        servercodeConfigType = type;
    }

    public synchronized void setCountryServerCode(String country, String code) {
        countryServerCodes.put(country, code);
    }

    public StandInSetup getSetup() {
        return setup;
    }

    public synchronized StandInCamera getCamera(int cameraId) {
        for (StandInCamera camera : cameras) {
            if (camera.cameraId == cameraId) {
                return camera;
            }
        }
        return null;
    }

    synchronized StandInCamera findCameraByUuid(String uuid) {
        for (StandInCamera camera : cameras) {
            if (camera.uuid.equals(uuid)) {
                return camera;
            }
        }
        return null;
    }

    synchronized boolean isCurrentUser(String username) {
        return currentAccount != null && currentAccount.username.equals(username);
    }

    /** A camera of the signed-in account, or null. */
    private synchronized StandInCamera accountCamera(int cameraId) {
        StandInCamera camera = getCamera(cameraId);
        if (camera == null || currentAccount == null || !currentAccount.username.equals(camera.ownerUsername)) {
            return null;
        }
        return camera;
    }

    // ---- account and session ----

    @Override
    public synchronized XmAccount xmGetCurAccount() {
        if (currentAccount == null) {
            return null;
        }
        return new XmAccount(currentAccount.username, currentAccount.userId, IpAddressUtil.parseIp(mgrIp));
    }

    @Override
    public synchronized xmCode VerifyAccount(xmVerifyAccountREQ request) {
        Account account = accounts.get(request.getUser_name());
        if (account == null || !account.passwordHash.equals(request.getPass())) {
            return null;
        }
        account.verifyCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        return new xmCode(account.verifyCode);
    }

    @Override
    public boolean xmDeleteAccount(xmDeleteAccount request) {
        boolean signedIn;
        synchronized (this) {
            Account account = accounts.get(request.getUserName());
            if (account == null || account.verifyCode == null) {
                return false;
            }
            String proof = HashUtil.hash(account.usernameHash + account.passwordHash + account.verifyCode);
            if (!proof.equals(request.getCode())) {
                return false;
            }
            accounts.remove(account.username);
            for (StandInCamera camera : cameras) {
                if (account.username.equals(camera.ownerUsername)) {
                    camera.ownerUsername = null;
                }
            }
            signedIn = currentAccount == account;
        }
        if (signedIn) {
            logout();
        }
        return true;
    }

    @Override
    public XmSysEvent xmGetSysEventDistributor() {
        return sysEvent;
    }

    @Override
    public synchronized String xmGetServerCode() {
        return serverCode;
    }

    @Override
    public synchronized int xmGetServercodeConfigType() {
        return servercodeConfigType;
    }

    @Override
    public synchronized String xmGetUserLoginCountry() {
        return loginCountry;
    }

    @Override
    public void xmParseCountryCodeToServerCode(Context context, String countryCode, OnXmListener listener) {
        String code;
        synchronized (this) {
            code = countryCode == null ? null : countryServerCodes.get(countryCode.toUpperCase(Locale.US));
        }
        if (code == null) {
            listener.onErr(new XmErrInfo(ERR_ID_UNKNOWN_COUNTRY, 0));
        } else {
            listener.onSuc(code);
        }
    }

    @Override
    public synchronized String xmGetMgrIp() {
        return mgrIp;
    }

    // ---- devices ----

    @Override
    public synchronized List<XmDevice> xmGetDeviceList() {
        List<XmDevice> devices = new ArrayList<XmDevice>();
        for (StandInCamera camera : cameras) {
            if (currentAccount != null && currentAccount.username.equals(camera.ownerUsername)) {
                devices.add(camera.toXmDevice());
            }
        }
        return devices;
    }

    @Override
    public XmDevice xmFindDevice(int cameraId) {
        StandInCamera camera = accountCamera(cameraId);
        return camera == null ? null : camera.toXmDevice();
    }

    @Override
    public void xmDeleteDevice(int cameraId, String uuid, OnXmSimpleListener listener) {
        StandInCamera camera = accountCamera(cameraId);
        if (camera == null || !camera.uuid.equals(uuid)) {
            listener.onErr(new XmErrInfo(ERR_ID_NO_DEVICE, 0));
            return;
        }
        synchronized (this) {
            camera.ownerUsername = null;
        }
        listener.onSuc();
    }

    @Override
    public IXmInfoManager xmGetInfoManager(int cameraId) {
        return new StandInInfoManager(accountCamera(cameraId));
    }

    @Override
    public XmBaseStationControl XmGetBaseStationState(int cameraId) {
        StandInCamera camera = accountCamera(cameraId);
        if (camera == null || !camera.online) {
            return null;
        }
        return new XmBaseStationControl(camera.baseStationChannel);
    }

    // ---- setup of new cameras (StandInSetup) ----

    @Override
    public IXmBinderManager xmGetBinderManager() {
        return setup;
    }

    @Override
    public boolean sendApBindInfo(XmBindInfo info) {
        return setup.sendApBindInfo(info);
    }

    @Override
    public List<XmApSearchWifiRecvInfo> sendIpcAp2SearchWifi(XmApSearchWifiReqInfo request) {
        return setup.sendIpcAp2SearchWifi(request);
    }

    @Override
    public String xmGetIotUuidBykey(String key) {
        return setup.xmGetIotUuidBykey(key);
    }

    @Override
    public XmIotBindState xmGetIotBindState(String uuid) {
        return setup.xmGetIotBindState(uuid);
    }

    @Override
    public XmDevice xmBindIotDevice(String deviceUuid, String uuid) {
        return setup.xmBindIotDevice(deviceUuid, uuid);
    }

    @Override
    public int xmGetIotDeviceCameraId(String uuid) {
        StandInCamera camera = findCameraByUuid(uuid);
        if (camera == null || accountCamera(camera.cameraId) == null) {
            return -1;
        }
        return camera.cameraId;
    }

    @Override
    public boolean xmRenameIotDevice(int cameraId, String name) {
        StandInCamera camera = accountCamera(cameraId);
        if (camera == null) {
            return false;
        }
        synchronized (this) {
            camera.name = name;
        }
        return true;
    }
}
