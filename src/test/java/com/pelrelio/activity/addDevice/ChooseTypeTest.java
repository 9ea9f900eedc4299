/*
 * Checks the path from the scan screen's choose-other link to AddDevice_ChoiceTypeActivity and on
 * to AddDeviceChoiceWayActivity. Each started intent is read from the Robolectric shadow and used
 * to build the next activity. A second test checks that an over-long title is shrunk when it is
 * first drawn.
 */
package com.pelrelio.activity.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.scan_bind.ScanningQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 3: "choose other" on the scan screen, then a device type, opens the ways for that type; every type offered has ways. */
@RunWith(RobolectricTestRunner.class)
public class ChooseTypeTest {

    @Test
    public void pickingATypeOpensItsWays() {
        SetupWorld.signIn();
        // scanResultList is static and outlives each test. Clearing it stops a value left by
        // another test from changing which ways are offered, since ChooseWayTest shows that it
        // does.
        ScanningQRCodeActivity.scanResultList = null;
        ScanningQRCodeActivity scan = Robolectric.buildActivity(ScanningQRCodeActivity.class).setup().get();
        scan.findViewById(R.id.vChooseOther).performClick();
        Intent chooseType = shadowOf(scan).getNextStartedActivity();
        AddDevice_ChoiceTypeActivity types = Robolectric.buildActivity(AddDevice_ChoiceTypeActivity.class, chooseType).setup().get();

        RecyclerView list = (RecyclerView) types.findViewById(R.id.vList);
        // The RecyclerView makes no row views until it is measured and laid out, and without this
        // findViewHolderForAdapterPosition returns null. Passing 0 gives UNSPECIFIED specs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int row = 0; row < 3; row++) {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            Intent ways = shadowOf(types).getNextStartedActivity();
            assertEquals(AddDeviceChoiceWayActivity.class.getName(), ways.getComponent().getClassName());
            // The type index sent on is the row position, so row 2 sends deviceType 2.
            assertEquals(row, ways.getIntExtra("deviceType", -1));
            AddDeviceChoiceWayActivity wayScreen = Robolectric.buildActivity(AddDeviceChoiceWayActivity.class, ways).setup().get();
            // Every type offered must have at least one way.
            assertTrue(((RecyclerView) wayScreen.findViewById(R.id.vList)).getAdapter().getItemCount() > 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTitleWiderThanTheBarShrinksToFitAtItsFirstDraw() {
        SetupWorld.signIn();
        AddDevice_ChoiceTypeActivity types = Robolectric.buildActivity(AddDevice_ChoiceTypeActivity.class).setup().get();
        TextView title = types.findViewById(R.id.vMiddle);
        title.setText("Choose the type of the device that you are adding to this account, then the way to set it up");
        View root = types.getWindow().getDecorView();
        // Exact 720 by 1280 specs fix the title's width, and the shrink waits for the draw. The
        // text must then fit inside that width less both paddings.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        assertTrue(title.getPaint().measureText(title.getText().toString())
                <= title.getWidth() - title.getPaddingLeft() - title.getPaddingRight());
    }
}
