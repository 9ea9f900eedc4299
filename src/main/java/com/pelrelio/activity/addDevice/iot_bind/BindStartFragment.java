/*
 * Builds the first page from the host's bind parameters: a guide chosen by device type and bind
 * way, with optional blinking icons, and the current Wi-Fi name filled in. On next it writes the
 * entered credentials and the current network details into the host's shared bind info, then asks
 * the flow host to move on. The host activity must implement both host interfaces.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceFlowHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.bind_manual.BindManualUtils;
import com.pelrelio.activity.addDevice.bind_manual.BindModeConfig;
import com.pelrelio.base.BaseFragment;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.utils.WifiHelper;

import java.util.TimeZone;

/**
 * First page of the bind flow: the guide for the device type and bind way (from BindManualUtils),
 * then the home Wi-Fi name and password, which next puts into the bind info.
 */
public class BindStartFragment extends BaseFragment {
    /**
     * Both fields are the same activity, set in onAttach. An activity that does not implement both
     * interfaces fails there with a ClassCastException.
     */
    AddDeviceHost host;
    AddDeviceFlowHost flowHost;
    private ImageView guideIcon;
    private final Handler blinkHandler = new Handler(Looper.getMainLooper());
    private BindModeConfig modeConfig;
    /**
     * Index of the guide icon being shown; it wraps around the icon list.
     */
    private int iconIndex = 0;

    /**
     * Shows the guide icons in turn, one every modeConfig.delay ms.
     */
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps through the icons in a loop. With three icons the order is 0, 1, 2, 0 and so
            // on.
            iconIndex = (iconIndex + 1) % modeConfig.iconResIds.length;
            guideIcon.setImageResource(modeConfig.iconResIds[iconIndex]);
            // Posts itself again, so the blinking goes on until onDestroyView removes it.
            blinkHandler.postDelayed(this, modeConfig.delay);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (AddDeviceHost) activity;
        flowHost = (AddDeviceFlowHost) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_start, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once per view, before any of the guide fields below are read.
        modeConfig = BindManualUtils.buildBindModeConfig(host.getBindParams().deviceType, host.getBindParams().bindWay);
        ((TextView) view.findViewById(R.id.tv_bar_title)).setText(R.string.add_device_type_select);
        view.findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flowHost.onPrevStep();
            }
        });
        // A resource id of 0 means the guide has no label, so the layout's own text stays.
        if (modeConfig.labelRes != 0) {
            ((TextView) view.findViewById(R.id.vWayLabel)).setText(modeConfig.labelRes);
        }
        if (modeConfig.titleRes != 0) {
            ((TextView) view.findViewById(R.id.vGuideTitle)).setText(modeConfig.titleRes);
            ((TextView) view.findViewById(R.id.vGuideDetail)).setText(modeConfig.detailRes);
        }
        guideIcon = view.findViewById(R.id.vGuideIcon);
        // With no icons the layout's image stays. Blinking starts only with two or more icons and
        // a positive delay; the first switch comes one delay after the first icon is shown.
        if (modeConfig.iconResIds != null) {
            guideIcon.setImageResource(modeConfig.iconResIds[0]);
            if (modeConfig.iconResIds.length > 1 && modeConfig.delay > 0) {
                blinkHandler.postDelayed(blinkRunnable, modeConfig.delay);
            }
        }

        final EditText ssidEdit = view.findViewById(R.id.vWifiName);
        final EditText passwordEdit = view.findViewById(R.id.vWifiPassword);
        // Fills in the network the phone is on now; the field is empty when there is none.
        ssidEdit.setText(new WifiHelper(mActivity).getCurrentSsid());
        // A wired camera takes its network from the cable, so it needs no password.
        if (host.getBindParams().bindWay == 2) {
            passwordEdit.setVisibility(View.GONE);
        }
        view.findViewById(R.id.vNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The BSSID and gateway are read when next is tapped, not when the page opens, so
                // they describe the network the phone is on at that moment.
                WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                // Writes into the host's own bind info object, so the later pages read these
                // values from there.
                XmBindInfo info = host.getBindInfo();
                info.ssid = ssidEdit.getText().toString();
                info.password = passwordEdit.getText().toString();
                info.bssid = wifiManager.getConnectionInfo().getBSSID();
                // DhcpInfo gives the gateway as an int-packed IPv4 address.
                info.gateWayIp = wifiManager.getDhcpInfo().gateway;
                info.language = getResources().getConfiguration().locale.getLanguage();
                // Stores the raw UTC offset in seconds, without daylight saving time. For example,
                // UTC+8 is 28,800,000 ms, stored as 28800.
                info.timezoneOffset = TimeZone.getDefault().getRawOffset() / 1000;
                flowHost.onNextStep();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the blinking so the runnable does not keep setting icons on a view that is gone.
        blinkHandler.removeCallbacks(blinkRunnable);
        super.onDestroyView();
    }
}
