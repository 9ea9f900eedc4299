/*
 * Drives BindProcessActivity into its failure and back paths with the SetupWorld helpers. Each
 * test signs in or resets CameraManager, starts the flow with a device type and a way, and moves
 * through pages. It then checks the dialog text, the private step field, the fragment back stack
 * or whether the activity is finishing. Dialogs that come after a connect attempt or countdown are
 * polled with waitFor, and main-looper effects are flushed with idle.
 */
package com.pelrelio.activity.addDevice;

import static com.pelrelio.activity.addDevice.SetupWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.nordaren.core.sys.CameraManager;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.iot_bind.ApSelectFragment;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.addDevice.iot_bind.BindStartFragment;
import com.pelrelio.activity.addDevice.iot_bind.BindWaitFragment;
import com.pelrelio.activity.addDevice.iot_bind.WifiSearchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: how the bind flow fails and goes back. */
@RunWith(RobolectricTestRunner.class)
public class BindFailuresTest {
    /**
     * JUnit runs this after every test, failed ones included, so closeBind is never skipped.
     */
    @After
    public void closeBindScreen() {
        closeBind();
    }


    @Test
    public void withoutAnAccountTheFlowCloses() {
        // Reset leaves no signed-in account, and the flow is expected to be finishing as soon as
        // it starts.
        CameraManager.getInstance().reset();
        assertTrue(startBind(0, 0).isFinishing());
    }

    @Test
    public void aHotspotNobodyAnswersOnShowsConnectFail() throws Exception {
        signIn();
        BindProcessActivity bind = startBind(0, 1);
        startPageNext(bind, HOME_PASSWORD);
        joinHotspot(bind, HOTSPOT);
        waitFor(SetupWorld::dialogShowing);
        assertEquals(bind.getString(R.string.iot_connect_fail), message());
    }

    @Test
    public void noCameraWithinTheCountdownShowsAddFailedAndRetryGoesBack() throws Exception {
        signInWithCamera();
        BindProcessActivity bind = startBind(0, 0);
        startPageNext(bind, "wrong password");
        // Cuts the page's countdown to 2 seconds so the failure comes within the test; with a
        // wrong home password only the countdown can end the wait. The name must match the
        // fragment's field, or ReflectionHelpers fails at run time.
        ReflectionHelpers.setField(page(bind), "timeoutSeconds", 2);
        waitFor(SetupWorld::dialogShowing);
        assertEquals(bind.getString(R.string.add_failed), message());
        // Positive is the retry: it must go back to BindStartFragment at step 0 with nothing
        // bound.
        clickDialog(R.id.btn_dialog_positive);
        assertTrue(page(bind) instanceof BindStartFragment);
        assertEquals(0, step(bind));
        assertNull(boundDevice(CAMERA));
    }

    @Test
    public void backKeepsStepAndBackStackTogether() {
        signIn();
        BindProcessActivity bind = startBind(0, 1);
        startPageNext(bind, HOME_PASSWORD);
        // Back from the page after the start page shrinks step and back stack together, from step
        // 1 with 2 entries here to step 0 with 1 entry after the bar's back button, and the
        // activity stays open.
        bind.onBackPressed();
        idle();
        assertTrue(page(bind) instanceof ApSelectFragment);
        assertEquals(1, step(bind));
        assertEquals(2, bind.getSupportFragmentManager().getBackStackEntryCount());
        onPage(bind, R.id.btn_bar_back).performClick();
        idle();
        assertEquals(0, step(bind));
        assertEquals(1, bind.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsItsStepAndPages() {
        signIn();
        startPageNext(startBind(0, 1), HOME_PASSWORD);
        // Recreation must restore the step and both fragment entries, not restart at the first
        // page.
        BindProcessActivity bind = recreateBind();
        assertTrue(page(bind) instanceof ApSelectFragment);
        assertEquals(1, step(bind));
        assertEquals(2, bind.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void leavingTheCameraWifiListWhileItLoadsEndsTheSearch() throws Exception {
        signInWithCamera();
        BindProcessActivity bind = startBind(0, 6);
        joinHotspot(bind, HOTSPOT);
        assertTrue(page(bind) instanceof WifiSearchFragment);
        onPage(bind, R.id.btn_bar_back).performClick();
        idle();
        assertEquals(0, step(bind));
        // the search goes on after its pause and closes its loading dialog (posted from its thread)
        waitFor(() -> {
            // Non-null and not showing means the dialog was shown and then closed.
            Dialog loading = ReflectionHelpers.getField(bind, "loadingDialog");
            return loading != null && !loading.isShowing();
        });
    }

    @Test
    public void aLogoutClosesTheFlow() {
        signIn();
        BindProcessActivity bind = startBind(0, 0);
        startPageNext(bind, HOME_PASSWORD);
        assertTrue(page(bind) instanceof BindWaitFragment);
        CameraManager.getInstance().logout();
        idle();
        assertTrue(bind.isFinishing());
    }

    /**
     * Reads the private step by name, so a renamed field breaks these tests only when they run.
     */
    private static int step(BindProcessActivity bind) {
        return ReflectionHelpers.getField(bind, "step");
    }

    /**
     * Reads the message of the most recently shown dialog, whichever screen made it.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
    }
}
