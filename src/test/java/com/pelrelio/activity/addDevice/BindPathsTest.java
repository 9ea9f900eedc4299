/*
 * Walks each bind path of BindProcessActivity through to a bound device. Each test uses SetupWorld
 * to sign in, prepares the device side through the setup object signIn returns, starts the flow
 * with a device type and way, and joins networks. Most paths end in renameTo, and boundDevice then
 * confirms the name the device was saved under. The tests that check the result code expect 1.
 */
package com.pelrelio.activity.addDevice;

import static com.pelrelio.activity.addDevice.SetupWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.StandInSetup;
import com.nordaren.utils.PreferenceUtil;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.iot_bind.ApBindWaitFragment;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.addDevice.iot_bind.BindSuccessFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: each bind path from its first page to the camera bound and the rename dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BindPathsTest {
    @After
    public void closeBindScreen() {
        closeBind();
    }


    @Test
    public void ipcSmartBindsWithTheHomeWifiAndRenames() throws Exception {
        signInWithCamera();
        BindProcessActivity bind = startBind(0, 0);
        // The home Wi-Fi name comes prefilled on the start page.
        assertEquals(HOME, ((EditText) onPage(bind, R.id.vWifiName)).getText().toString());
        startPageNext(bind, HOME_PASSWORD);
        renameTo("Porch");
        assertEquals("Porch", boundDevice(CAMERA).getmName());
        assertTrue(bind.isFinishing());
        assertEquals(1, shadowOf(bind).getResultCode());
    }

    @Test
    public void ipcApBindsOverTheHotspotAndSkipKeepsTheName() throws Exception {
        signInWithCamera();
        BindProcessActivity bind = startBind(0, 1);
        startPageNext(bind, HOME_PASSWORD);
        joinHotspot(bind, HOTSPOT);
        waitFor(SetupWorld::dialogShowing);
        // Negative skips the rename, so the device keeps the name it was set up with.
        clickDialog(R.id.btn_dialog_negative);
        assertEquals("camera", boundDevice(CAMERA).getmName());
        assertEquals(1, shadowOf(bind).getResultCode());
    }

    @Test
    public void ipcSmartApGoesThroughTheCameraWifiList() throws Exception {
        StandInSetup setup = signInWithCamera();
        setup.addWifiNetwork("Attic", "aa:bb:cc:00:00:02", "attic-pw", 1);
        // Saved before startBind so the camera Wi-Fi page can prefill the password for HOME when
        // that network is picked.
        PreferenceUtil.setValue(RuntimeEnvironment.getApplication(), "KEY_SSID", HOME);
        PreferenceUtil.setValue(RuntimeEnvironment.getApplication(), "KEY_PWD", HOME_PASSWORD);
        BindProcessActivity bind = startBind(0, 6);
        joinHotspot(bind, HOTSPOT);
        ListView list = (ListView) onPage(bind, R.id.listview_wifi);
        // The list is polled until an adapter is set, and it must then hold two rows, HOME and
        // Attic.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 gets the weak-signal warning. Going on from it opens the password box empty, and
        // negative closes that box without binding.
        list.performItemClick(null, 1, 1);
        assertEquals(bind.getString(R.string.current_wifi_weak),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        clickDialog(R.id.btn_dialog_positive);
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input)).getText().toString());
        clickDialog(R.id.btn_dialog_negative);

        // Row 0 opens the password box filled with HOME_PASSWORD from KEY_PWD. Confirming it still
        // binds nothing until joinWifi(HOME, 0) runs.
        list.performItemClick(null, 0, 0);
        assertEquals(HOME_PASSWORD, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input)).getText().toString());
        clickDialog(R.id.btn_dialog_positive);
        assertNull(boundDevice(CAMERA));
        joinWifi(HOME, 0);
        renameTo("Garage");
        assertEquals("Garage", boundDevice(CAMERA).getmName());
    }

    @Test
    public void ipcQrShowsTheCodeTheCameraReads() throws Exception {
        StandInSetup setup = signInWithCamera();
        BindProcessActivity bind = startBind(0, 3);
        startPageNext(bind, HOME_PASSWORD);
        // Takes the bitmap shown in img_qr, decodes it and hands the text to the camera, as the
        // camera reading the screen would.
        Bitmap qr = ((BitmapDrawable) ((android.widget.ImageView) onPage(bind, R.id.img_qr)).getDrawable()).getBitmap();
        setup.readQrCode(CAMERA, decodeQr(qr));
        onPage(bind, R.id.vNext).performClick();
        idle();
        // The QR path must record bind type 3 in the flow's bind info.
        assertEquals(3, bind.getBindInfo().ipc_bind_type);
        renameTo("Hall");
        assertEquals("Hall", boundDevice(CAMERA).getmName());
    }

    @Test
    public void wiredBindsTheCameraOnTheRouter() throws Exception {
        StandInSetup setup = signInWithCamera();
        setup.plugCable(CAMERA, HOME);
        BindProcessActivity bind = startBind(0, 2);
        // The wired path is passed an empty password and still binds.
        startPageNext(bind, "");
        renameTo("Desk");
        assertNotNull(boundDevice(CAMERA));
    }

    @Test
    public void iotAndSocketApBindThroughApBindWaitFragment() throws Exception {
        // Types 1 and 2 run the same path, and each pass signs in again and sets the device up as
        // plug on HOTSPOT_IP.
        for (int deviceType : new int[]{1, 2}) {
            StandInSetup setup = signIn();
            setup.waitForSetup(CAMERA, "plug", HOTSPOT_IP);
            BindProcessActivity bind = startBind(deviceType, 1);
            startPageNext(bind, HOME_PASSWORD);
            joinHotspot(bind, "PWIOT-77");
            // assertEquals on the class, not instanceof, so a subclass of ApBindWaitFragment would
            // fail here.
            assertEquals(ApBindWaitFragment.class, page(bind).getClass());
            renameTo("Lamp");
            assertEquals("Lamp", boundDevice(CAMERA).getmName());
        }
    }

    @Test
    public void iotSmartBindsFromTheSuccessPage() throws Exception {
        signInWithCamera();
        BindProcessActivity bind = startBind(1, 4);
        startPageNext(bind, HOME_PASSWORD);
        // Type 1 with way 4 goes straight from the start page to the success page, where the
        // prompt shows bind_success after the rename.
        assertTrue(page(bind) instanceof BindSuccessFragment);
        renameTo("Bulb");
        assertEquals(bind.getString(R.string.bind_success), ((TextView) onPage(bind, R.id.vPrompt)).getText().toString());
        assertEquals("Bulb", boundDevice(CAMERA).getmName());
    }
}
