/*
 * Styles the button in code after super has read the XML, so these settings override the same
 * attributes set in a layout; the one-argument constructor passes null attrs and gets the same
 * style.
 */
package com.pelrelio.widget.common.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelrelio.R;

/**
 * The app's full-width action button, drawn on the common button background.
 */
public class CommonButton extends Button {

    public CommonButton(Context context) {
        this(context, null);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.common_button_bg);
        setTextColor(getResources().getColor(R.color.color_white));
        setAllCaps(false);
    }
}
