/*
 * Checks that next on the QR step tip starts the bind flow with type 0 and way 3, and that a
 * result of 2 from that flow closes the tip with result 1.
 */
package com.pelrelio.activity.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.addDevice.scan_bind.AddDeviceByScanQRStepTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: next on the QR step tip starts the QR bind; its result 2 closes the tip with 1. */
@RunWith(RobolectricTestRunner.class)
public class QrStepTipTest {

    @Test
    public void nextStartsTheQrBind() {
        SetupWorld.signIn();
        AddDeviceByScanQRStepTipActivity tip = Robolectric.buildActivity(AddDeviceByScanQRStepTipActivity.class).setup().get();
        tip.findViewById(R.id.vNext).performClick();
        Intent bind = shadowOf(tip).getNextStartedActivity();
        assertEquals(BindProcessActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(0, bind.getIntExtra("deviceType", -1));
        assertEquals(3, bind.getIntExtra("bindWay", -1));
        // Delivers result 2 for the started bind intent as if the flow had ended with it, and the
        // tip must then finish with 1.
        shadowOf(tip).receiveResult(bind, 2, null);
        assertTrue(tip.isFinishing());
        assertEquals(1, shadowOf(tip).getResultCode());
    }
}
