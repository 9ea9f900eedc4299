package com.pelrelio.activity.addDevice.iot_bind;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The camera form of ApBindWaitFragment: the bind info sent over the camera's hotspot carries the
 * bind way (1 AP, 6 smart AP) as the camera's bind type.
 */
public class IpcBindFragment extends ApBindWaitFragment {

    public static Fragment newInstance(String ssid, int bindWay) {
        IpcBindFragment fragment = new IpcBindFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_ssid", ssid);
        bundle.putInt("arg_bind_way", bindWay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes the bind way into the host's shared bind info as the camera's bind type.
        // getArguments() is only set when the page comes from newInstance.
        host.getBindInfo().setIpc_bind_type(getArguments().getInt("arg_bind_way"));
    }
}
