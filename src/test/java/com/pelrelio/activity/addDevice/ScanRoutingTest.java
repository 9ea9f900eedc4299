/*
 * Drives ScanningQRCodeActivity with read codes, its wired and choose-other links, a trip to the
 * background and the back key, and checks each intent it starts. Codes it accepts start
 * BindProcessActivity with a device type and way. The others start ScanFailedActivity carrying the
 * text read.
 */
package com.pelrelio.activity.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.addDevice.scan_bind.ScanFailedActivity;
import com.pelrelio.activity.addDevice.scan_bind.ScanningQRCodeActivity;
import com.pelrelio.myutil.QrBitmapUtil;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 1: what a read code, the two links, the background and the back key do on the scan screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanRoutingTest {

    @Test
    public void readCodesOpenTheirFlowsAndBackTwiceCloses() {
        SetupWorld.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanningQRCodeActivity> screen = Robolectric.buildActivity(ScanningQRCodeActivity.class).setup();
        ScanningQRCodeActivity scan = screen.get();
        // Runs work the screen posts up to 500 ms ahead, so the scanner is reading before frames
        // come in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ((ZXingView) scan.findViewById(R.id.zxingview)).onFrame(QrBitmapUtil.createQrBitmap("p:Tv;Aw", 300, 300));
        assertBind(scan, 0, 2);
        scan.onScanQRCodeSuccess("p:Tv;Aa;Ao");
        assertBind(scan, 0, 1);
        scan.onScanQRCodeSuccess("p:Tv;Ab");
        assertBind(scan, 0, 6);
        scan.onScanQRCodeSuccess("p:Tp;Aa");
        assertBind(scan, 2, 1);
        scan.onScanQRCodeSuccess("p:Tl;Ao");
        assertBind(scan, 1, 4);
        // Each rejected text is passed on unchanged under Scan_Result.
        for (String text : new String[]{"p:Ts;Aa", "p:Tq;Aa", "hello"}) {
            scan.onScanQRCodeSuccess(text);
            Intent failed = shadowOf(scan).getNextStartedActivity();
            assertEquals(ScanFailedActivity.class.getName(), failed.getComponent().getClassName());
            assertEquals(text, failed.getStringExtra("Scan_Result"));
        }

        scan.findViewById(R.id.vAddWired).performClick();
        assertBind(scan, 0, 2);
        scan.findViewById(R.id.vChooseOther).performClick();
        assertEquals(AddDevice_ChoiceTypeActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        // in the background the camera is closed; back in front it reads again
        ZXingView scanner = scan.findViewById(R.id.zxingview);
        // Pausing and stopping must close the camera, and restarting and resuming, after the same
        // 500 ms, must have it reading again.
        screen.pause().stop();
        assertFalse(scanner.isCameraOpen());
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(scanner.isReading());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press alone does not close the screen, but a second one does.
        scan.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(scan.isFinishing());
        scan.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(scan.isFinishing());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next activity
     * started, and the checks must follow the order of the actions.
     */
    private static void assertBind(ScanningQRCodeActivity scan, int deviceType, int bindWay) {
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(BindProcessActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(deviceType, intent.getIntExtra("deviceType", -1));
        assertEquals(bindWay, intent.getIntExtra("bindWay", -1));
    }
}
