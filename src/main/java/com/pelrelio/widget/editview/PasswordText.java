package com.pelrelio.widget.editview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A one-line text field for a password: what is typed shows as dots.
 */
public class PasswordText extends EditText {

    public PasswordText(Context context) {
        this(context, null);
    }

    public PasswordText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // The password variation takes effect only together with the text class. The two flags
        // together make typed characters show as dots.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
