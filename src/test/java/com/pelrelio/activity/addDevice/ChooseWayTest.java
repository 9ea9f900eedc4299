/*
 * Opens AddDeviceChoiceWayActivity from a BindParams bundle and checks how many ways its list
 * offers, what each row starts and how the screen ends on a result from the bind flow. The static
 * ScanningQRCodeActivity.scanResultList is set before each open, because the offered ways depend
 * on it as well as on the device type and any failed way.
 */
package com.pelrelio.activity.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.addDevice.scan_bind.ScanningQRCodeActivity;
import com.pelrelio.activity.args.BindParams;
import com.pelrelio.activity.more.ActivityManual;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 2: the ways offered for a device type and what choosing one starts. */
@RunWith(RobolectricTestRunner.class)
public class ChooseWayTest {

    @Test
    public void waysFollowTheTypeAndTheLastScan() {
        SetupWorld.signIn();
        ScanningQRCodeActivity.scanResultList = null;
        // Type 0 with no scan result offers 4 rows: rows 0 to 2 start the bind with ways 0, 1 and
        // 2, and row 3 is the manual link.
        AddDeviceChoiceWayActivity ipc = open(new BindParams(0));
        assertEquals(4, list(ipc).getAdapter().getItemCount());
        int[] ways = {0, 1, 2};
        for (int row = 0; row < 3; row++) {
            row(ipc, row).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is matched to
            // its own intent.
            Intent intent = shadowOf(ipc).getNextStartedActivity();
            assertEquals(BindProcessActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(ways[row], intent.getIntExtra("bindWay", -1));
        }
        // The manual row opens from its text view, not from the row itself.
        row(ipc, 3).findViewById(R.id.tv_content).performClick();
        Intent manual = shadowOf(ipc).getNextStartedActivity();
        assertEquals(ActivityManual.class.getName(), manual.getComponent().getClassName());
        assertEquals("Add_Device", manual.getStringExtra("index"));

        ScanningQRCodeActivity.scanResultList = Arrays.asList("Ao", "Aa");
        BindParams failedSmart = new BindParams(0);
        // With two scanned results and the first one marked as the failed way, only 2 rows remain.
        failedSmart.setFailedWayAtLast("Ao");
        assertEquals(2, list(open(failedSmart)).getAdapter().getItemCount());

        AddDeviceChoiceWayActivity iot = open(new BindParams(1));
        assertEquals(2, list(iot).getAdapter().getItemCount());
        row(iot, 0).performClick();
        assertEquals(4, shadowOf(iot).getNextStartedActivity().getIntExtra("bindWay", -1));

        ScanningQRCodeActivity.scanResultList = Arrays.asList("Ax");
        // A scan result that leaves no way closes the screen and sends the user back to scanning.
        AddDeviceChoiceWayActivity none = open(new BindParams(0));
        assertTrue(none.isFinishing());
        assertEquals(ScanningQRCodeActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResultOfTheBindFlowClosesWithOne() {
        SetupWorld.signIn();
        ScanningQRCodeActivity.scanResultList = null;
        for (int result : new int[]{1, 101}) {
            AddDeviceChoiceWayActivity ways = open(new BindParams(0));
            // Row 0 is used for result 1 and row 2 for result 101. receiveResult hands the result
            // back as if the bind flow had ended, and both results must close the screen with 1.
            row(ways, result == 1 ? 0 : 2).performClick();
            shadowOf(ways).receiveResult(shadowOf(ways).getNextStartedActivity(), result, null);
            assertTrue(ways.isFinishing());
            assertEquals(1, shadowOf(ways).getResultCode());
        }
    }

    private static AddDeviceChoiceWayActivity open(BindParams params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceChoiceWayActivity.class)
                .putExtras(params.toBundle());
        return Robolectric.buildActivity(AddDeviceChoiceWayActivity.class, intent).setup().get();
    }

    private static RecyclerView list(AddDeviceChoiceWayActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.vList);
    }

    private static View row(AddDeviceChoiceWayActivity activity, int position) {
        RecyclerView list = list(activity);
        // Measured and laid out on every call, because the list makes no view holders before
        // layout.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
