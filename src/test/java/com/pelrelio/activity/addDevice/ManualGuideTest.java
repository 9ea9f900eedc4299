/*
 * Starts the bind flow for type 0 and way 1 and checks that the start page's labels and guide
 * texts match that way. It then steps the main looper clock to watch the guide icon change.
 */
package com.pelrelio.activity.addDevice;

import static com.pelrelio.activity.addDevice.SetupWorld.onPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 7: the start page shows the guide for the device type and way, its icons blinking. */
@RunWith(RobolectricTestRunner.class)
public class ManualGuideTest {

    @Test
    public void ipcApGuideBlinksEvery250ms() {
        SetupWorld.signIn();
        BindProcessActivity bind = SetupWorld.startBind(0, 1);
        assertEquals(bind.getString(R.string.iot_ap_mode), text(bind, R.id.vWayLabel));
        assertEquals(bind.getString(R.string.ipc_manual_ap_mode_title), text(bind, R.id.vGuideTitle));
        assertEquals(bind.getString(R.string.ipc_manual_ap_mode_detail), text(bind, R.id.vGuideDetail));
        ImageView icon = (ImageView) onPage(bind, R.id.vGuideIcon);
        // Checked at 0, 250 and 500 ms, the icon must go light, lighting, light, each drawable
        // identified by the resource it was made from.
        int[] expected = {R.drawable.ipc_adddevice_light, R.drawable.ipc_adddevice_lighting, R.drawable.ipc_adddevice_light};
        for (int shown : expected) {
            assertEquals(shown, shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Moves the main-looper clock on 250 ms, which runs the blink posted for that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static String text(BindProcessActivity bind, int viewId) {
        return ((TextView) onPage(bind, viewId)).getText().toString();
    }
}
