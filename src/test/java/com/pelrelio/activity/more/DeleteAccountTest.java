/*
 * Walks the account deletion flow end to end. The explain screen needs two agree clicks before it
 * opens DeleteAccountActivity for a result. The delete screen then asks for the password, fetches
 * a verification code shown as a QR image and checks the typed code. After a confirmation dialog
 * it removes the account from the SDK and deletes the account's local folder, then closes with
 * result 1001, which the explain screen passes on. The CameraManager singleton is shared by both
 * activities and by the tests, so it is reset and signed in before each test.
 */
package com.pelrelio.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordaren.core.model.xmVerifyAccountREQ;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.utils.HashUtil;
import com.pelrelio.R;
import com.pelrelio.myutil.file.FilePathHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeleteAccountTest {
    /**
     * The signed-in account; PASSWORD is reused at the end to check that the account no longer
     * verifies.
     */
    private static final String USER = "ana@example.com";
    private static final String PASSWORD = "secret-1";

    @Before
    public void signIn() {
        // Reset comes before signIn so that an account or deletion from an earlier test does not
        // carry over.
        CameraManager.getInstance().reset();
        CameraManager.getInstance().signIn(USER, PASSWORD, "US");
    }

    private static String latestToast() {
        // Idling the main looper runs anything posted to it, so a toast shown from a handler is
        // visible before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the QR code back from the shown image: the pixels are copied row by row with the width
     * as stride, then binarized and decoded by ZXing; decode throws when no code is found, which
     * fails the test.
     */
    private static String readQr(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void explainStepsThenDeleteChecksPasswordAndCodeAndDeletesTheAccount() throws Exception {
        DeleteAccountExplainActivity explain = Robolectric.buildActivity(DeleteAccountExplainActivity.class).setup().get();
        Button agree = explain.findViewById(R.id.btn_agree);
        // The label counts clicks: "Agree(1)" at first, "Agree(2)" after one click, and the second
        // click opens the delete screen.
        assertEquals("Agree(1)", agree.getText().toString());
        agree.performClick();
        assertEquals("Agree(2)", agree.getText().toString());
        agree.performClick();
        // It is opened for a result, so the explain screen can react to the delete screen's result
        // code at the end.
        ShadowActivity.IntentForResult opened = shadowOf(explain).getNextStartedActivityForResult();
        assertEquals(DeleteAccountActivity.class.getName(), opened.intent.getComponent().getClassName());

        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, opened.intent).setup().get();
        // The account folder is the parent of device 1's folder; a file is put in it so the test
        // checks that a non-empty folder is removed.
        File accountDir = new File(FilePathHelper.getDeviceDir(USER, 1)).getParentFile();
        new File(FilePathHelper.getDeviceDir(USER, 1)).mkdirs();
        assertTrue(new File(FilePathHelper.getDeviceDir(USER, 1), "clip.mp4").createNewFile());

        delete.findViewById(R.id.btn_get_verifycode).performClick();
        // Without a password only the toast appears and no code is requested.
        assertEquals("Please enter the password.", latestToast());

        ((EditText) delete.findViewById(R.id.et_password)).setText(PASSWORD);
        delete.findViewById(R.id.btn_get_verifycode).performClick();
        // the code is asked for on a background thread
        for (int i = 0; i < 200 && delete.findViewById(R.id.btn_get_verifycode).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, delete.findViewById(R.id.btn_get_verifycode).getVisibility());
        String code = readQr(delete.findViewById(R.id.img_get_verifycode));
        assertEquals(6, code.length());

        EditText codeInput = delete.findViewById(R.id.et_verifycode);
        // Appending a digit gives a seven-character wrong code, which is rejected with a toast.
        codeInput.setText(code + "9");
        delete.findViewById(R.id.btn_delete_account).performClick();
        assertEquals("Please enter the verify code shown.", latestToast());

        codeInput.setText(code);
        delete.findViewById(R.id.btn_delete_account).performClick();
        // the server call runs off the UI thread: while the SDK is busy the screen goes on
        synchronized (CameraManager.getInstance()) {
            // The click must return, and the account must still be signed in, while the test holds
            // the SDK's monitor.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
            assertNotNull(CameraManager.getInstance().xmGetCurAccount());
        }
        // the cleanup runs on a background thread, then the screen closes 2 s later
        for (int i = 0; i < 200 && !delete.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals("The account has been deleted.", latestToast());
        assertEquals(1001, shadowOf(delete).getResultCode());
        assertFalse(accountDir.exists());
        assertNull(CameraManager.getInstance().xmGetCurAccount());
        // Verifying with the hashed password returns null, so the account is gone on the SDK side
        // and not only signed out.
        xmVerifyAccountREQ request = new xmVerifyAccountREQ();
        request.setUser_name(USER);
        request.setPass(HashUtil.hash(PASSWORD));
        assertNull(CameraManager.getInstance().VerifyAccount(request));

        // Passing 1001 to the explain screen makes it finish with the same code.
        shadowOf(explain).receiveResult(opened.intent, 1001, null);
        assertTrue(explain.isFinishing());
        assertEquals(1001, shadowOf(explain).getResultCode());
    }
}
