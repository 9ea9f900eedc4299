/*
 * Checks LoggerSetActivity's two check groups of five boxes each: which boxes start checked, that
 * the user icon hides and shows the user group, and that the back button finishes the screen.
 */
package com.pelrelio.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.pelrelio.R;
import com.pelrelio.widget.checkBox.CheckGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerSetActivityTest {

    /**
     * Builds a string of the indices of checked children in order; for example, boxes 1, 2 and 4
     * checked give "124", and none checked gives an empty string. Each child is cast to CheckBox.
     */
    private static String checkedPositions(CheckGroup group) {
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((CheckBox) group.getChildAt(i)).isChecked()) {
                checked.append(i);
            }
        }
        return checked.toString();
    }

    @Test
    public void showsBothGroupsCheckedAsSetTheUserIconTogglesTheUserGroupAndBackLeaves() {
        LoggerSetActivity activity = Robolectric.buildActivity(LoggerSetActivity.class).setup().get();
        CheckGroup userGroup = activity.findViewById(R.id.userGroup);
        CheckGroup phoneGroup = activity.findViewById(R.id.phoneGroup);
        assertEquals(5, userGroup.getChildCount());
        assertEquals(5, phoneGroup.getChildCount());
        // The label of the user group's second box.
        assertEquals("33", ((CheckBox) userGroup.getChildAt(1)).getText().toString());
        assertEquals("124", checkedPositions(userGroup));
        assertEquals("24", checkedPositions(phoneGroup));

        // Two clicks on the icon hide the user group and then show it again.
        activity.findViewById(R.id.iv_user).performClick();
        assertEquals(View.GONE, userGroup.getVisibility());
        activity.findViewById(R.id.iv_user).performClick();
        assertEquals(View.VISIBLE, userGroup.getVisibility());

        activity.findViewById(R.id.btn_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
