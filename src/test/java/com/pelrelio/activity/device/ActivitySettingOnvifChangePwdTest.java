/*
 * Drives the ONVIF password screen for one seeded camera. Two invalid submissions must each raise
 * their own toast and leave the camera's onvifPassword empty. A matching valid pair must be
 * written to the camera, close the screen and report success.
 */
package com.pelrelio.activity.device;

import static com.pelrelio.activity.device.DeviceTestSupport.waitFor;
import static com.pelrelio.activity.device.DeviceTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.nordaren.core.sys.StandInCamera;
import com.pelrelio.R;
import com.pelrelio.activity.args.DeviceArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingOnvifChangePwdTest {

    private ActivitySettingOnvifChangePwd activity;

    /**
     * Fills both fields and presses confirm without idling; callers then wait for the toast or the
     * finish that follows.
     */
    private void submit(String password, String again) {
        ((TextView) activity.findViewById(R.id.vPwd0)).setText(password);
        ((TextView) activity.findViewById(R.id.vPwd1)).setText(again);
        activity.findViewById(R.id.vConfirm).performClick();
    }

    @Test
    public void aValidPasswordIsSetOnTheCameraAndTheScreenCloses() throws Exception {
        final StandInCamera camera = DeviceTestSupport.signIn().addCamera("UUID-PWD", "Gate", 0, "");
        DeviceArgs args = new DeviceArgs();
        args.cameraId = camera.cameraId;
        args.deviceName = "Gate";
        Intent intent = new Intent().putExtras(args.toBundle());
        activity = Robolectric.buildActivity(ActivitySettingOnvifChangePwd.class, intent).setup().get();

        // Five matching characters still draw the pwd_null toast, while the next pair fails only
        // on the match check.
        submit("12345", "12345");
        waitForToast(activity.getString(R.string.pwd_null));
        submit("123456", "1234567");
        waitForToast(activity.getString(R.string.the_password_does_not_match));
        assertEquals("", camera.onvifPassword);
        assertFalse(activity.isFinishing());

        submit("onvif-1", "onvif-1");
        // The finish is awaited first, then the success toast. Each expected toast differs from
        // the one before it, so waitForToast cannot pass on a stale toast.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        waitForToast(activity.getString(R.string.reset_psw_success));
        assertEquals("onvif-1", camera.onvifPassword);
    }
}
