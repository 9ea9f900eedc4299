package com.pelrelio.activity.addDevice.iot_bind;

import androidx.fragment.app.Fragment;

import com.pelrelio.R;

/**
 * The page after the start page in iot smart setup: the device is set up by smart setup while
 * this page waits, and once it is bound the page says so and offers to rename it.
 */
public class BindSuccessFragment extends BindWaitFragment {

    public static Fragment newInstance() {
        return new BindSuccessFragment();
    }

    /**
     * Sets the success text first; the base method then opens the rename dialog over the page.
     */
    @Override
    void onDeviceBound(String uuid) {
        promptView.setText(R.string.bind_success);
        super.onDeviceBound(uuid);
    }
}
