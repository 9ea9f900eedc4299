/*
 * Exercises the RTSP settings screen against one camera seeded with firmware 2.1.0, ONVIF state 1
 * and DHCP address 127.0.0.50. Opening pins that address and shows the IP block. The switch turns
 * ONVIF off by putting the camera back on DHCP, and a failed set while offline reverts it. Other
 * cases cover the firmware gate on the password link and the checks a typed static address must
 * pass.
 */
package com.pelrelio.activity.device;

import static com.pelrelio.activity.device.DeviceTestSupport.ipOf;
import static com.pelrelio.activity.device.DeviceTestSupport.netConfig;
import static com.pelrelio.activity.device.DeviceTestSupport.waitFor;
import static com.pelrelio.activity.device.DeviceTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sys.StandInCamera;
import com.pelrelio.R;
import com.pelrelio.activity.args.DeviceArgs;
import com.pelrelio.widget.switchbtn.PwSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingRtspTest {

    private CameraManager cameraManager;
    private StandInCamera camera;
    private ActivitySettingRtsp activity;

    /**
     * Runs before each test, so every case starts from a fresh sign-in; tests may change the
     * camera before calling open.
     */
    @Before
    public void seedCamera() {
        cameraManager = DeviceTestSupport.signIn();
        camera = cameraManager.addCamera("UUID-RTSP", "Gate", 0, "");
        camera.firmwareVersion = "2.1.0";
        camera.onvifState.state = 1;
        camera.netConfig = netConfig("127.0.0.50", true);
    }

    /**
     * Tests call this only after adjusting the seeded camera, because the screen reads the camera
     * while it loads.
     */
    private void open() throws Exception {
        DeviceArgs args = new DeviceArgs();
        args.cameraId = camera.cameraId;
        args.deviceName = "Gate";
        Intent intent = new Intent().putExtras(args.toBundle());
        activity = Robolectric.buildActivity(ActivitySettingRtsp.class, intent).setup().get();
        // The loading dialog closes after the last view update of the load.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Types an address and presses the shared change/retrieve button; once an address is loaded
     * the button's label is modify, so this submits it.
     */
    private void modifyTo(String ip) {
        ((TextView) view(R.id.vIpAddress)).setText(ip);
        view(R.id.vChangeOrGet).performClick();
    }

    @Test
    public void openingPinsTheAddressAndTheSwitchTogglesOnvif() throws Exception {
        open();
        assertFalse(camera.netConfig.getDhcpEnable());
        assertEquals(View.VISIBLE, view(R.id.vSettingIp).getVisibility());
        assertEquals("127.0.0.50", ipOf(camera));
        assertEquals("127.0.0.50", ((TextView) view(R.id.vIpAddress)).getText().toString());
        assertTrue(view(R.id.vSwitch).isSelected());
        assertEquals(View.VISIBLE, view(R.id.vChangeOnvifPwd).getVisibility());

        view(R.id.vChangeOnvifPwd).performClick();
        // The password row passes the camera id on as the cameraId extra of the intent it starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettingOnvifChangePwd.class.getName(), next.getComponent().getClassName());
        assertEquals(camera.cameraId, next.getIntExtra("cameraId", 0));

        // Off: the camera goes back to DHCP and the IP block hides.
        ((PwSwitch) view(R.id.vSwitch)).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return camera.netConfig.getDhcpEnable() && view(R.id.vSettingIp).getVisibility() == View.GONE;
            }
        });
        // The ONVIF state drops from 1 to 0 together with the switch.
        assertEquals(0, camera.onvifState.state);

        // A failed set puts the switch back and tells the user.
        camera.online = false;
        view(R.id.vSwitch).performClick();
        waitForToast(activity.getString(R.string.set_fail));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !view(R.id.vSwitch).isSelected();
            }
        });
        assertEquals(0, camera.onvifState.state);
    }

    @Test
    public void passwordLinkNeedsASupportedFirmware() throws Exception {
        // A V-prefixed 2.0.9 still shows the IP block but hides the password link that 2.1.0
        // shows.
        camera.firmwareVersion = "V2.0.9";
        open();
        assertEquals(View.VISIBLE, view(R.id.vSettingIp).getVisibility());
        assertEquals(View.GONE, view(R.id.vChangeOnvifPwd).getVisibility());
    }

    @Test
    public void staticIpIsCheckedAgainstTheSubnetAndTheOtherCameras() throws Exception {
        cameraManager.addCamera("UUID-OTHER", "Yard", 0, "").netConfig = netConfig("127.0.0.60", false);
        camera.netConfig = null;
        open();
        assertEquals(View.VISIBLE, view(R.id.vSettingIp).getVisibility());
        // With no address loaded, the button offers retrieve instead of modify.
        assertEquals(activity.getString(R.string.retrieve), ((TextView) view(R.id.vChangeOrGet)).getText().toString());

        // Retrieve reloads; the camera is static already, so nothing is pinned.
        camera.netConfig = netConfig("127.0.0.50", false);
        view(R.id.vChangeOrGet).performClick();
        assertEquals("127.0.0.50", ((TextView) view(R.id.vIpAddress)).getText().toString());
        assertEquals(activity.getString(R.string.modify), ((TextView) view(R.id.vChangeOrGet)).getText().toString());

        modifyTo("127.0.0.80");
        waitForToast(activity.getString(R.string.set_suc));
        assertEquals("127.0.0.80", ipOf(camera));

        modifyTo("127.0.0.255");
        waitForToast(activity.getString(R.string.not_valid_ip));
        modifyTo("127.0.0.1");
        waitForToast(activity.getString(R.string.not_valid_ip));
        modifyTo("127.0.0");
        waitForToast(activity.getString(R.string.psw_format_error));
        assertEquals("127.0.0.80", ipOf(camera));

        // A collision is reported in the inline tip rather than a toast, and it is set by the
        // click itself, so it is checked without waiting.
        modifyTo("127.0.0.60");
        TextView tip = (TextView) view(R.id.vGetFailTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.ip_conflict), tip.getText().toString());
        assertEquals("127.0.0.80", ipOf(camera));
    }
}
