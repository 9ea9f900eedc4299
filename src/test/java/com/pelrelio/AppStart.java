/*
 * Launches the app's manifest launcher activity under Robolectric, renders its window and saves
 * that picture as a PNG. Before the activity is built, the test signs in an account, sets a camera
 * up through CameraManager and grants the camera permission, so the first screen starts with all
 * three in place.
 */
package com.pelrelio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nordaren.core.sys.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * Starts the program in Robolectric, its host: signs a user in and powers a camera on through the
 * camera SDK stand-in, launches the manifest's launcher activity and writes a picture of the
 * screen to target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = CameraManager.getInstance();
        cameras.signIn("ann@example.com", "pw-ann", "US");
        byte[] loopback = InetAddress.getLoopbackAddress().getAddress();
        int hotspotIp = (loopback[0] & 0xff) | (loopback[1] & 0xff) << 8 | (loopback[2] & 0xff) << 16 | (loopback[3] & 0xff) << 24;
        cameras.getSetup().waitForSetup("cam-4f2a", "camera", hotspotIp);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Runs work posted to the main looper during start-up, so the drawing below shows its
        // result.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        // Sized from the laid-out window: at xhdpi, 2 px per dp, the 360dp by 640dp screen gives
        // 720 by 1280. NATIVE graphics mode is what makes draw put real pixels into the bitmap.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target", "app-start.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + screen.getClass().getSimpleName() + ", screen written to " + file.getAbsolutePath());
    }
}
