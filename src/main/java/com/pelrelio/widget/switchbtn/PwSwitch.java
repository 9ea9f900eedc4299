package com.pelrelio.widget.switchbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrelio.R;

/**
 * An on/off switch drawn as the on or off image (the view is selected while on). A tap flips it
 * and tells the listener; setState only shows a state and tells no one, so code can show the
 * camera's state without sending it back to the camera.
 */
public class PwSwitch extends ImageView {

    public interface OnStateChangeListener {
        void onStateChanged(boolean isOn);
    }

    private OnStateChangeListener onStateChangeListener;

    public PwSwitch(Context context) {
        this(context, null);
    }

    public PwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.pw_switch);
        // An ImageView is not clickable by default. Without this, taps never reach performClick.
        setClickable(true);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public void setState(boolean isOn) {
        setSelected(isOn);
    }

    @Override
    public boolean performClick() {
        // Flips before notifying, so the listener receives the new state.
        setState(!isSelected());
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(isSelected());
        }
        // Still calls super, so a plain OnClickListener and the accessibility click event run too.
        return super.performClick();
    }
}
