package com.pelrelio.widget.click;

import android.view.View;

/**
 * A click listener whose subclasses say what a click does in onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Every click goes straight to onClicked with the same view.
        onClicked(v);
    }

    public abstract void onClicked(View v);
}
