/*
 * Checks that the scan-result screen shows the text passed in the "Scan_Result" extra below its
 * title, and that it finishes at once when that text is empty.
 */
package com.pelrelio.activity.addDevice.scan_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.pelrelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanFailedActivityTest {

    /**
     * Builds the screen through create, start and resume, so isFinishing already reflects any
     * choice made during start-up.
     */
    private ScanFailedActivity open(String scanResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanFailedActivity.class);
        intent.putExtra("Scan_Result", scanResult);
        return Robolectric.buildActivity(ScanFailedActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheScannedTextUnderTheTitleAndClosesWhenEmpty() {
        ScanFailedActivity activity = open("WIFI:S:home;;");
        assertEquals("Scan result", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals("WIFI:S:home;;", ((TextView) activity.findViewById(R.id.tv_scan_content)).getText().toString());
        assertFalse(activity.isFinishing());

        // An empty string, not an absent extra, is enough to make the screen close itself.
        assertTrue(open("").isFinishing());
    }
}
