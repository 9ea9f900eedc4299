package com.pelrelio.activity.addDevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sys.StandInSetup;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.args.BindParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/**
 * What the add-device tests stand on: a signed-in user, the home Wi-Fi, a camera waiting for setup
 * with its hotspot at the loopback address, and the phone's Wi-Fi as the system reports it.
 */
final class SetupWorld {
    static final String HOME = "HomeNet";
    static final String HOME_PASSWORD = "secret-1";
    static final String HOTSPOT = "IPC365-4F2A";
    static final String CAMERA = "cam-4f2a";
    /** The camera's hotspot address, little-endian as DhcpInfo holds it. */
    static final int HOTSPOT_IP = littleEndian(InetAddress.getLoopbackAddress().getAddress());

    /** The bind screen startBind opened. */
    private static ActivityController<BindProcessActivity> bindScreen;

    private SetupWorld() {
    }

    /** Signs a user in; the phone is on the home Wi-Fi with GPS on. */
    static StandInSetup signIn() {
        CameraManager manager = CameraManager.getInstance();
        // The manager is one instance shared by all tests, so it is reset before each sign-in to
        // drop the last test's account and devices.
        manager.reset();
        manager.signIn("ann@example.com", "pw-ann", "US");
        StandInSetup setup = manager.getSetup();
        setup.addWifiNetwork(HOME, "aa:bb:cc:00:00:01", HOME_PASSWORD, 5);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The home network reports gateway 0. Only the hotspot hands out HOTSPOT_IP as gateway.
        joinWifi(HOME, 0);
        return setup;
    }

    /** Signs a user in and powers a camera on waiting for setup. */
    static StandInSetup signInWithCamera() {
        StandInSetup setup = signIn();
        // The camera answers at the same address joinHotspot gives the phone as its gateway.
        setup.waitForSetup(CAMERA, "camera", HOTSPOT_IP);
        return setup;
    }

    /** The phone joins the network; gateway is what DHCP gives it. */
    static void joinWifi(String ssid, int gateway) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = gateway;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Screens learn of the network change from this broadcast. It is only delivered when the
        // main looper is idled.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (background threads poll once a second). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 seconds. Between checks it sleeps 20 ms and idles the looper, so
        // results posted by background threads get run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Clicks a button of the dialog shown last. */
    static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    static BindProcessActivity startBind(int deviceType, int bindWay) {
        // Only one bind screen is held. The previous one is destroyed first so its timers and
        // threads stop before the next starts.
        closeBind();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindProcessActivity.class)
                .putExtras(new BindParams(deviceType, bindWay).toBundle());
        bindScreen = Robolectric.buildActivity(BindProcessActivity.class, intent).setup();
        idle();
        return bindScreen.get();
    }

    /** The bind screen made again, as after a rotation. */
    static BindProcessActivity recreateBind() {
        // startBind must have run first; bindScreen is null otherwise.
        bindScreen.recreate();
        idle();
        return bindScreen.get();
    }

    /** Destroys the bind screen, which ends its pages' timers and polling threads. */
    static void closeBind() {
        if (bindScreen != null) {
            bindScreen.pause().stop().destroy();
            bindScreen = null;
        }
    }

    /** The page on top of the bind flow. */
    static Fragment page(BindProcessActivity activity) {
        // Null until a page has been added to the container. onPage also needs that page's view to
        // exist.
        return activity.getSupportFragmentManager().findFragmentById(R.id.vFragContainer);
    }

    static View onPage(BindProcessActivity activity, int viewId) {
        return page(activity).getView().findViewById(viewId);
    }

    /** On the start page: types the home Wi-Fi password and goes on. */
    static void startPageNext(BindProcessActivity activity, String password) {
        ((EditText) onPage(activity, R.id.vWifiPassword)).setText(password);
        onPage(activity, R.id.vNext).performClick();
        idle();
    }

    /** The hotspot page: the user opens the settings, the phone joins the hotspot, the screen comes back. */
    static void joinHotspot(BindProcessActivity activity, String hotspot) {
        onPage(activity, R.id.vSelect).performClick();
        joinWifi(hotspot, HOTSPOT_IP);
        // Drains every screen the page started and keeps the last one, which is the intent the
        // flow comes back with. It stays null if nothing was started.
        Intent back = null;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            back = started;
        }
        bindScreen.newIntent(back);
        idle();
    }

    static boolean dialogShowing() {
        // The latest dialog is null before any dialog has been shown.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Waits for the rename dialog and confirms it with the name typed. */
    static void renameTo(String name) throws InterruptedException {
        // The rename dialog comes up after background work, so it is polled for.
        waitFor(SetupWorld::dialogShowing);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input)).setText(name);
        clickDialog(R.id.btn_dialog_positive);
    }

    /** The signed-in account's device with that uuid, or null. */
    static XmDevice boundDevice(String uuid) {
        for (XmDevice device : CameraManager.getInstance().xmGetDeviceList()) {
            if (device.getmUuid().equals(uuid)) {
                return device;
            }
        }
        return null;
    }

    static String decodeQr(Bitmap bitmap) throws Exception {
        // ARGB pixels, one row after another; the stride equals the width, so the rows are packed.
        // The decode throws if no code is found in the bitmap.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static int littleEndian(byte[] address) {
        return (address[0] & 0xff) | (address[1] & 0xff) << 8 | (address[2] & 0xff) << 16 | (address[3] & 0xff) << 24;
    }
}
