/*
 * Gives the device tests a freshly signed-in CameraManager, network configs built from dotted
 * addresses, and waits that run the main looper until background results arrive.
 */
package com.pelrelio.activity.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.nordaren.core.model.XmDeviceNetworkConfig;
import com.nordaren.core.model.XmNetworkInfo;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sys.StandInCamera;
import com.pelrelio.R;
import com.pelrelio.myutil.IpAddressUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Seeding of the SDK stand-in and waiting for the screens' background work, for the device tests. */
class DeviceTestSupport {

    static final String USER = "owner@example.com";

    /**
     * Resets the shared singleton before signing in, so cameras from an earlier test do not leak
     * into the next one.
     */
    static CameraManager signIn() {
        CameraManager cameraManager = CameraManager.getInstance();
        cameraManager.reset();
        cameraManager.signIn(USER, "secret1", "ZZ");
        return cameraManager;
    }

    static XmDeviceNetworkConfig netConfig(String ip, boolean dhcp) {
        return new XmDeviceNetworkConfig(new XmNetworkInfo(IpAddressUtil.parseIp(ip),
                IpAddressUtil.parseIp("255.255.255.0"), dhcp ? 1 : 0));
    }

    static String ipOf(StandInCamera camera) {
        return IpAddressUtil.intToIp(camera.netConfig.getIp());
    }

    /** Runs the main looper until the condition holds (background threads post back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 3000 rounds of idle, check and a 10 ms sleep, about 30 s of sleeping, before
        // failing. Idling before the first check lets work that was already posted count.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so the expected text must differ from the
                // toast shown last, or the wait passes at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
