/*
 * Tests the voice assistant screens. The type picker lists one row, the smart camera, and clicking
 * it opens VoiceAccessActivity for a result with deviceType 0. The deviceType extra decides which
 * assistant guide rows are visible: 0 shows only Amazon, while 10 hides Amazon and offers Google
 * and Tmall. Each guide row opens ActivityManual with its own index extra.
 */
package com.pelrelio.activity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceAccessTest {

    private static VoiceAccessActivity open(Intent intent) {
        return Robolectric.buildActivity(VoiceAccessActivity.class, intent).setup().get();
    }

    /**
     * Clicks the row and checks that the manual opened. getNextStartedActivity removes the intent
     * it returns, so each call sees the next started activity; the index extra is returned.
     */
    private static String guideOpenedBy(VoiceAccessActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityManual.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("index");
    }

    @Test
    public void pickingTheSmartCameraShowsAmazonOnlyAndEachGuideOpensTheManual() {
        VoiceAccessIPCTypeSelectActivity picker = Robolectric.buildActivity(VoiceAccessIPCTypeSelectActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.vList);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no rows until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null. measure(0, 0) uses UNSPECIFIED
        // specs, and layout gives it a 360 by 640 box.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(picker.getString(R.string.smart_camera), ((TextView) row.findViewById(R.id.tv_type_title)).getText().toString());
        row.performClick();
        Intent voiceIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The default of -1 tells a missing extra apart from a real 0.
        assertEquals(0, voiceIntent.getIntExtra("deviceType", -1));

        VoiceAccessActivity camera = open(voiceIntent);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.vAmazon).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.vGoogle).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.vTmall).getVisibility());
        assertEquals("echo", guideOpenedBy(camera, R.id.vAmazon));

        // deviceType 10 hides the Amazon row and leaves the Google and Tmall rows clickable.
        VoiceAccessActivity speaker = open(new Intent(camera, VoiceAccessActivity.class).putExtra("deviceType", 10));
        assertEquals(View.GONE, speaker.findViewById(R.id.vAmazon).getVisibility());
        assertEquals("google", guideOpenedBy(speaker, R.id.vGoogle));
        assertEquals("tmall", guideOpenedBy(speaker, R.id.vTmall));
    }
}
