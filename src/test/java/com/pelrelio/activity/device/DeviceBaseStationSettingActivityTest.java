/*
 * Tests the base-station settings screen, opened with a camera id and an upgrade flag. It covers
 * renaming, the sub-screens each row opens, and the channel round trip with its result codes. It
 * also covers firmware upgrades as the device monitor sees them, reboot, delete, and closing when
 * the camera or the account is absent. Each case seeds one camera on channel 6 with firmware 2.0.0
 * and drives the screen by clicks, idling or polling the main looper for background work.
 */
package com.pelrelio.activity.device;

import static com.pelrelio.activity.device.DeviceTestSupport.confirmLatestDialog;
import static com.pelrelio.activity.device.DeviceTestSupport.waitFor;
import static com.pelrelio.activity.device.DeviceTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sys.StandInCamera;
import com.pelrelio.R;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.MonitorRegistry;
import com.pelrelio.myutil.file.FilePathHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DeviceBaseStationSettingActivityTest {

    private CameraManager cameraManager;
    private StandInCamera camera;
    private DeviceBaseStationSettingActivity activity;

    @Before
    public void seedCamera() {
        cameraManager = DeviceTestSupport.signIn();
        camera = cameraManager.addCamera("UUID-BS", "Hall", 3, "");
        camera.baseStationChannel = 6;
        camera.firmwareVersion = "2.0.0";
    }

    /**
     * Keeps the built screen in activity for the helpers. With fromUpgrade true the screen acts on
     * the upgrade as soon as it opens, as anOfflineCameraIsNotUpgraded relies on.
     */
    private DeviceBaseStationSettingActivity open(int cameraId, boolean fromUpgrade) {
        Intent intent = new Intent().putExtra("device_camera_id", cameraId).putExtra("INTENT_FROM_UPGRADE", fromUpgrade);
        activity = Robolectric.buildActivity(DeviceBaseStationSettingActivity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, runs what was posted to the main looper, and returns the next started activity, or
     * null when the click only showed a toast.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen the intent names, checking it is the expected one. */
    private Activity start(Class<? extends Activity> screen, Intent intent) {
        // Both the target class and the device_camera_id extra must match before the screen is
        // built from that same intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(camera.cameraId, intent.getIntExtra("device_camera_id", 0));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the rename dialog and confirms the typed name; an empty name makes the camera's name
     * fall back to its uuid.
     */
    private void rename(String name) {
        activity.findViewById(R.id.vRename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input)).setText(name);
        confirmLatestDialog();
    }

    /**
     * Looks the DeviceMonitor up under the TAG_DEV_MONITOR key each time; the cast fails if
     * another type is registered there.
     */
    private DeviceMonitor monitor() {
        return (DeviceMonitor) MonitorRegistry.get("TAG_DEV_MONITOR");
    }

    @Test
    public void showsRenamesAndOpensTheSubScreens() throws Exception {
        open(camera.cameraId, false);
        assertEquals("Hall", text(R.id.vDeviceName));
        // The channel index appears only after a background load, so it is polled for rather than
        // read at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "6".equals(text(R.id.vChannelIndex));
            }
        });

        rename("Porch");
        assertEquals("Porch", camera.name);
        assertEquals("Porch", text(R.id.vDeviceName));
        rename("");
        assertEquals("UUID-BS", camera.name);

        // Each row opens its screen for this camera; the screens show the camera's values.
        camera.volume = 70;
        SeekBar volume = (SeekBar) start(DeviceSoundControlActivity.class, click(R.id.vVolume)).findViewById(R.id.vVolumeBar);
        assertEquals(70, volume.getProgress());
        camera.language = 2;
        // The language row passes the firmware version on as device_camera_version. With the
        // version empty it starts nothing and toasts connect_timeout instead.
        Intent language = click(R.id.vLanguageTimezone);
        assertEquals("2.0.0", language.getStringExtra("device_camera_version"));
        Spinner languages = (Spinner) start(DeviceTimeZoneWithLnaguageActivity.class, language).findViewById(R.id.vLanguage);
        assertEquals(2, languages.getSelectedItemPosition());
        camera.firmwareVersion = "";
        assertNull(click(R.id.vLanguageTimezone));
        assertEquals(activity.getString(R.string.connect_timeout), ShadowToast.getTextOfLatestToast());
        camera.firmwareVersion = "2.0.0";
        TextView version = (TextView) start(DeviceInfoActivity.class, click(R.id.vCameraInfo)).findViewById(R.id.vInfoVersion);
        assertEquals("Firmware version: 2.0.0", version.getText().toString());

        // The TF row opens its screen only once the camera reports a card; the one card added here
        // gives the list one row.
        assertNull(click(R.id.vTFInfo));
        assertEquals(activity.getString(R.string.no_tf_card_was_detected), ShadowToast.getTextOfLatestToast());
        camera.tfCards.add(new XmTFCard(1, 32000, 16000));
        ListView cards = (ListView) start(DeviceTfInfoActivity.class, click(R.id.vTFInfo)).findViewById(R.id.vTfList);
        assertEquals(1, cards.getAdapter().getCount());

        // The channel screen sets the channel and hands it back with result 5.
        Intent channel = click(R.id.vLayoutWifiChannel);
        Activity channelScreen = start(DevBaseStationChannelSetActivity.class, channel);
        ((ListView) channelScreen.findViewById(R.id.vChannelList)).performItemClick(null, 10, 10);
        assertEquals(11, camera.baseStationChannel);
        assertEquals(5, shadowOf(channelScreen).getResultCode());
        // The channel screen's result code and intent are handed to the settings screen by hand;
        // after idling, the index reads 11.
        shadowOf(activity).receiveResult(channel, 5, shadowOf(channelScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11", text(R.id.vChannelIndex));

        // A result of 4 with no data makes the settings screen finish with result 1002.
        shadowOf(activity).receiveResult(channel, 4, null);
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSharedCameraIsRenamedInTheMonitorOnly() {
        // With ownerType 3, a rename changes only the monitor's copy of the device and leaves
        // camera.name at Hall.
        camera.ownerType = 3;
        open(camera.cameraId, false);
        rename("Attic");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Attic", text(R.id.vDeviceName));
        assertEquals("Attic", monitor().getDevice(camera.cameraId).getDeviceInfo().getmName());
        assertEquals("Hall", camera.name);
    }

    /**
     * While an upgrade is on offer, the version layout's first child is an image. Tapping it
     * starts the upgrade, and callers then expect that child to be a TextView carrying the status
     * text.
     */
    private FrameLayout tapDownloadIcon() {
        FrameLayout version = (FrameLayout) activity.findViewById(R.id.lay_dev_version);
        assertTrue(version.getChildAt(0) instanceof ImageView);
        version.getChildAt(0).performClick();
        return version;
    }

    /** A while after the start, as long as a real camera would take to install. */
    private static void aWhileLater() {
        // idleFor moves the looper's clock on by a minute and runs every task that falls due in
        // it, so the upgrade's later checks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void theDownloadIconStartsTheUpgradeAndTheAppSeesItEnd() throws Exception {
        camera.newestFirmwareVersion = "2.1.0";
        open(camera.cameraId, false);
        FrameLayout version = tapDownloadIcon();
        // The camera reports the newest version as soon as the tap reaches it, yet the monitor
        // marks the device as upgrading until a minute of looper time has passed.
        assertEquals("2.1.0", camera.firmwareVersion);
        waitForToast(activity.getString(R.string.device_upgrading_tip2));
        assertEquals(activity.getString(R.string.device_upgrading_tip1), ((TextView) version.getChildAt(0)).getText().toString());
        assertTrue(monitor().getDevice(camera.cameraId).isUpgrading());

        aWhileLater();
        waitForToast(activity.getString(R.string.upgrade_success));
        assertEquals(activity.getString(R.string.newest_firmware), ((TextView) version.getChildAt(0)).getText().toString());
        assertFalse(monitor().getDevice(camera.cameraId).isUpgrading());
    }

    @Test
    public void anUpgradeEndsAsFailedWhenTheCameraAnswersAnError() throws Exception {
        camera.newestFirmwareVersion = "2.1.0";
        open(camera.cameraId, false);
        FrameLayout version = tapDownloadIcon();
        // Taking the camera offline before that minute makes the upgrade end as failed, and the
        // download icon comes back.
        camera.online = false;
        aWhileLater();
        waitForToast(activity.getString(R.string.upgrade_failure));
        assertFalse(monitor().getDevice(camera.cameraId).isUpgrading());
        assertTrue(version.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void anOfflineCameraIsNotUpgraded() throws Exception {
        camera.newestFirmwareVersion = "2.1.0";
        camera.online = false;
        // The upgrade flag starts the upgrade on open; the offline camera keeps 2.0.0.
        open(camera.cameraId, true);
        waitForToast(activity.getString(R.string.camera_is_not_online));
        assertEquals("2.0.0", camera.firmwareVersion);
    }

    @Test
    public void rebootLeavesWithResult1001() {
        open(camera.cameraId, false);
        // Reboot asks for confirmation first; once confirmed, the camera counts one reboot and the
        // screen finishes with result 1001.
        activity.findViewById(R.id.vReboot).performClick();
        confirmLatestDialog();
        assertEquals(1, camera.rebootCount);
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheCameraAndItsSnapshot() throws Exception {
        // A snapshot named after the camera id is created in the user's device directory so that
        // deleting can be seen to remove it. mkdirs returns true only if it creates the directory.
        File snapshot = new File(FilePathHelper.getDeviceDir(DeviceTestSupport.USER, camera.cameraId), camera.cameraId + ".jpg");
        assertTrue(snapshot.getParentFile().mkdirs() && snapshot.createNewFile());
        open(camera.cameraId, false);
        activity.findViewById(R.id.vDelete).performClick();
        confirmLatestDialog();
        assertNull(cameraManager.xmFindDevice(camera.cameraId));
        assertFalse(snapshot.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSharedCameraIsRemovedFromTheMonitorOnly() {
        // With ownerType 3, delete drops the device from the monitor while the account's device
        // list keeps it.
        camera.ownerType = 3;
        open(camera.cameraId, false);
        activity.findViewById(R.id.vDelete).performClick();
        confirmLatestDialog();
        assertNull(monitor().getDevice(camera.cameraId));
        assertNotNull(cameraManager.xmFindDevice(camera.cameraId));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutTheCameraOrWithoutAnAccount() {
        // An id one past the seeded camera matches no device, and after logout the real id fails
        // too; in both cases the screen finishes during setup.
        assertTrue(open(camera.cameraId + 1, false).isFinishing());
        cameraManager.logout();
        assertTrue(open(camera.cameraId, false).isFinishing());
    }
}
