package com.pelrelio.widget.checkBox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.pelrelio.widget.checkBox.option.CheckOptionWrapper;

import java.util.List;

/**
 * A column of check boxes, one per option of its CheckOptionWrapper.
 */
public class CheckGroup extends LinearLayout {

    public CheckGroup(Context context) {
        this(context, null);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the shown boxes with the wrapper's options, checked as it says.
     */
    public void setOptionWrapper(CheckOptionWrapper wrapper) {
        // Clears the earlier boxes first, so a second wrapper replaces the list instead of adding
        // to it.
        removeAllViews();
        List<String> options = wrapper.getOptions();
        for (int i = 0; i < options.size(); i++) {
            CheckBox box = new CheckBox(getContext());
            box.setText(options.get(i));
            // i is the option's zero-based index in the wrapper list, the same numbering the
            // checked positions use.
            box.setChecked(wrapper.isChecked(i));
            addView(box);
        }
    }
}
