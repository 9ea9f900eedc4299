/*
 * Lets the user pick, from networks the device reports, the Wi-Fi a camera should join, and hands
 * the choice to the bind flow. A background task asks the device at the current gateway for its
 * network list and shows the list, an empty-list hint or an error panel. Picking a network goes
 * through an optional weak-signal warning and a password dialog; once the phone connects with that
 * password, the choice goes into the host's XmBindInfo and the flow moves on. After an empty or
 * failed search, a receiver registered on leaving for Wi-Fi settings brings BindProcessActivity
 * back when the phone joins a device hotspot.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceFlowHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.helper.SsidValidator;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.callback.Callback;
import com.pelrelio.callback.GpsPermissionHelper;
import com.pelrelio.helper.wifi.WifiConnectListener;
import com.pelrelio.helper.wifi.WifiConnector;
import com.pelrelio.myutil.IpAddressUtil;
import com.pelrelio.myutil.log.AppLogger;
import com.pelrelio.myutil.receiver.ReceiverHelper;
import com.pelrelio.widget.common.button.CommonButton;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.MessageDialog;
import com.nordaren.core.model.XmApSearchWifiRecvInfo;
import com.nordaren.core.model.XmApSearchWifiReqInfo;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.WifiHelper;
import com.nordaren.utils.log.DebugLog;
import com.nordaren.utils.thread.BackgroundExecutor;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WifiSearchFragment extends BaseFragment {

    private ListView wifiListView;

    private WifiListAdapter wifiAdapter;

    /**
     * Written by SearchWifiTask and handed to the adapter as the same list, so a position from the
     * list view indexes it directly; it is null until the search returns.
     */
    private List<XmApSearchWifiRecvInfo> wifiList;

    private CommonButton selectButton;

    private CommonButton rebindButton;

    private RelativeLayout errorLayout;
    private RelativeLayout noWifiLayout;

    /**
     * Both are set in onAttach to the host activity and stay null if it does not implement them.
     */
    AddDeviceHost hostActivity;
    AddDeviceFlowHost flowController;

    WifiConnectReceiver wifiReceiver;

    // set once the search has ended without a usable list; the receiver ignores broadcasts until then
    private boolean searchFinished = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_ap_search_wifi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wifiReceiver = new WifiConnectReceiver();
        bindViews(view);
        // The search runs off the UI thread because it pauses and waits on the device.
        BackgroundExecutor.execute(new SearchWifiTask());
    }

    private void bindViews(View view) {
        view.findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flowController.onPrevStep();
            }
        });
        ((TextView) view.findViewById(R.id.tv_bar_title)).setText(R.string.choise_camera_wifi);

        wifiListView = view.findViewById(R.id.listview_wifi);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseWifi(position);
            }
        });
        selectButton = (CommonButton) findView(R.id.vSelect);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open from the Callback given to checkGps, so nothing opens unless the
                // helper calls onAction.
                GpsPermissionHelper.checkGps(mActivity, new Callback() {
                    @Override
                    public void onAction() {
                        // The receiver is registered only here, when the user leaves to change
                        // Wi-Fi, and is unregistered once the phone joins a device hotspot or the
                        // page is destroyed.
                        ReceiverHelper.register(mActivity, wifiReceiver);
                        ActivityLauncher.openWifiSettings(launchHost);
                        mActivity.playEnterAnimation();
                    }
                });
            }
        });

        rebindButton = (CommonButton) findView(R.id.btn_rebind);
        rebindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding goes back one step in the flow, the same as the bar's back button.
                flowController.onPrevStep();
            }
        });

        errorLayout = view.findViewById(R.id.rl_search_err);
        noWifiLayout = view.findViewById(R.id.rl_search_no_wifi);
    }

    private void chooseWifi(int position) {
        // Signal levels below 3 ask for confirmation first; level 3 and up go straight to the
        // password. Example: a level of 2 shows the weak-signal dialog, and choosing to still use
        // the network opens the same password dialog.
        if (wifiList.get(position).getRSSI() < 3) {
            showWeakSignalDialog(position);
        } else {
            showPasswordDialog(position);
        }
    }

    /**
     * index refers to wifiList and is passed on unchanged to the password dialog if the user keeps
     * the network.
     */
    private void showWeakSignalDialog(final int index) {

        final MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setTitle(R.string.dialog_title);
        dialog.setMessage(R.string.current_wifi_weak);
        dialog.setPositiveButton(R.string.still_to_use, new ConfirmListener() {
            @Override
            public void onConfirm() {
                showPasswordDialog(index);
            }
        });
        dialog.setNegativeButton(R.string.iot_change_wifi, new DialogCancelListener() {
            @Override
            public void onCancel() {
                // Changing network only closes the dialog; the user then picks another entry from
                // the list.
                dialog.dismiss();
            }
        });

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result comes back while the phone is on a device hotspot in way 6, the flow
        // switches to way 16 and restarts at step 0; showStep then runs BindStartFragment,
        // ApSelectFragment and IpcBindFragment for way 1.
        if(!SsidValidator.isNotDeviceAp(new WifiHelper(mActivity).getCurrentSsid())&&
                hostActivity.getBindParams().bindWay == 6)
        {
            hostActivity.getBindParams().bindWay = 16;
            flowController.resetToFirstStep();
        }
    }

    private void showPasswordDialog(final int index) {
        //输入密码
        String savedSsid = mActivity.getSpString("KEY_SSID", "");
        String savedPassword = mActivity.getSpString("KEY_PWD", "");

        final MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setTitle(String.format(mActivity.getResources().getString(R.string.please_enter_the_wifi_password),
                wifiList.get(index).getSSID()));
        dialog.showInput(true, R.string.please_enter_the_correct_wifi_password);
        // The last saved password is prefilled only when its SSID equals the chosen one, so a
        // different network starts without it.
        if (savedSsid.equals(wifiList.get(index).getSSID())) {
            dialog.setInputText(savedPassword);
        }
        dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The SSID is read again from the list at confirm time, by the same index the
                // dialog was opened with.
                final String ssid = wifiList.get(index).getSSID();
                final String password = dialog.getInputText();
                // The phone first joins the chosen network with the typed password; the bind data
                // is written and the flow advances only from onSuccess.
                WifiConnector.connect(mActivity, ssid, password, true, false, new WifiConnectListener() {
                    @Override
                    public void onSuccess() {
                        applyWifiAndBind(index, ssid, password);
                    }
                });
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * Saves the SSID and password for prefilling the next password dialog, then fills the host's
     * bind info from the chosen entry and the phone's network.
     */
    private void applyWifiAndBind(int index, final String ssid, final String password) {
        //存SP
        mActivity.putSpString("KEY_SSID", ssid);
        mActivity.putSpString("KEY_PWD", password);

        // Uses getContext, so the fragment must still be attached when the connect succeeds.
        WifiManager wifiManager = (WifiManager)getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        Locale locale = mActivity.getResources().getConfiguration().locale;

        XmBindInfo xmBindInfo = hostActivity.getBindInfo();
        // xmBindInfo is the host's own object, so the fields set here are what later pages read
        // through getBindInfo.
        xmBindInfo.userId = CameraManager.getInstance().xmGetCurAccount().getmUserId();
        xmBindInfo.ssid = wifiList.get(index).getSSID();
        xmBindInfo.bssid = wifiList.get(index).getBSSID();
        xmBindInfo.password = password;
        xmBindInfo.gateWayIp = dhcpInfo.gateway;
        xmBindInfo.language = locale.getLanguage();
        // getRawOffset gives milliseconds without daylight saving, stored here in seconds.
        // Example: UTC+8 gives 28800000 / 1000 = 28800.
        xmBindInfo.timezoneOffset = TimeZone.getDefault().getRawOffset() / 1000;
        // This compares the object with itself; the effect is that a null or empty domain becomes
        // sh and any other domain stays.
        if (hostActivity.getBindInfo().domain != null && !hostActivity.getBindInfo().domain.isEmpty()) {
            xmBindInfo.domain = hostActivity.getBindInfo().domain;
        } else {
            xmBindInfo.domain = "sh";
        }
        // In way 6 this leads to step 2, IpcBindFragment for way 6, with the SSID the phone is on
        // at that moment.
        flowController.onNextStep();
    }

    /**
     * Both references point at the same activity, which BindProcessActivity provides by
     * implementing both interfaces.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            hostActivity = (AddDeviceHost) activity;
            flowController = (AddDeviceFlowHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may still wait for the device hotspot, or be gone already.
        try {
            mActivity.unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class SearchWifiTask implements Runnable {
        @Override
        public void run() {
            // Loading is shown before the one-second pause and dismissed once the device answers,
            // whatever the result.
            mActivity.showLoadingDialog();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // mActivity stays set when the user has left the page during the pause, where
            // getContext() is null.
            WifiManager wifiManager = (WifiManager)mActivity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            DebugLog.d("ApIp", "ApIp:" + IpAddressUtil.intToIp(dhcpInfo.gateway));
            AppLogger.log("ApIp:" + IpAddressUtil.intToIp(dhcpInfo.gateway));

            //查询APSSID
            XmApSearchWifiReqInfo xmApSearchWifiReqInfo = new XmApSearchWifiReqInfo();
            // The device is reached at the gateway of the phone's current network, on a fixed
            // port, asking for up to 64 entries from index 0.
            xmApSearchWifiReqInfo.setBindIpInt(dhcpInfo.gateway);
            xmApSearchWifiReqInfo.setBindPort(23456);
            xmApSearchWifiReqInfo.setUserId(CameraManager.getInstance().xmGetCurAccount().getmUserId());
            xmApSearchWifiReqInfo.setReqNum(64);
            xmApSearchWifiReqInfo.setFromIdx(0);
            // A null result counts as a failed search and an empty list as a device with no
            // networks; the three branches below rely on that difference.
            wifiList = CameraManager.getInstance().sendIpcAp2SearchWifi(xmApSearchWifiReqInfo);
            mActivity.dismissLoadingDialog();

            //去除空SSID
            removeEmptySsid(wifiList);


            // Only the non-empty case leaves searchFinished false, so the connectivity receiver
            // stays inert while a list is shown.
            if (wifiList != null && wifiList.size() != 0) {
                AppLogger.log("searchWifiRunnable mDatas size = " + wifiList.size());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wifiAdapter = new WifiListAdapter(mActivity, wifiList);
                        wifiListView.setAdapter(wifiAdapter);
                    }
                });
            } else if (wifiList != null && wifiList.size() == 0) {
                AppLogger.log("searchWifiRunnable mDatas size = 0");
                showNoWifiHint();
            } else {
                AppLogger.log("searchWifiRunnable mDatas is null");
                DebugLog.d("searchWifiRunnable", "mDatas is null");
                showSearchError();
            }
        }

        /**
         * Marks the search finished so the receiver may act, then reveals the error panel on the
         * UI thread.
         */
        private void showSearchError() {
            searchFinished = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Removing an entry shifts the rest left, so i is stepped back to test the entry that
         * moved into its place. Example: SSIDs A, empty, empty, B lose both empties and keep A and
         * B.
         */
        private void removeEmptySsid(List<XmApSearchWifiRecvInfo> list) {
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                if (StringUtil.isNotEmpty(list.get(i).getSSID()))
                {

                } else {
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    private void showNoWifiHint() {
        searchFinished = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    class WifiListAdapter extends BaseAdapter {
        Context context;
        List<XmApSearchWifiRecvInfo> wifiList;
        /**
         * RSSI values index this array directly, so they are expected to lie between 0 and 5.
         */
        int[] signalIcons = new int[]{R.drawable.wifi0, R.drawable.wifi1,
                R.drawable.wifi2, R.drawable.wifi3, R.drawable.wifi4, R.drawable.wifi5};

        public WifiListAdapter(Context context, List<XmApSearchWifiRecvInfo> wifiList) {
            this.context = context;
            this.wifiList = wifiList;
        }

        @Override
        public int getCount() {
            return wifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return wifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class WifiItemHolder {
            public TextView ssidText;
            public ImageView rssiIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WifiItemHolder holder;
            // A recycled row keeps its holder in the tag, so its views are not looked up again.
            if (convertView == null) {//缓存convertView
                holder = new WifiItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_list, null);
                holder.ssidText = convertView.findViewById(R.id.tv_ssid);
                holder.rssiIcon = convertView.findViewById(R.id.img_wifi_rssi);
                convertView.setTag(holder);
            } else {
                holder = (WifiItemHolder) convertView.getTag();
            }
            holder.ssidText.setText(wifiList.get(position).getSSID());
            holder.rssiIcon.setImageResource(signalIcons[wifiList.get(position).getRSSI()]);
            DebugLog.d("RSSI", "RSSI:" + wifiList.get(position).getRSSI());
            return convertView;
        }
    }

    class WifiConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!searchFinished) {
                return;
            }
            DebugLog.d("WifiConnectReceiver", "onReceive");
            boolean wifiConnected = false;
            // Any other broadcast action leaves wifiConnected false.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Only the Wi-Fi NetworkInfo decides; while Wi-Fi is not connected, wifiConnected
                // stays false.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetInfo.isConnected()) {
                    wifiConnected = true;
                } else {
                    wifiConnected = false;
                }
            }
            if (wifiConnected) {
                // isNotDeviceAp true means an ordinary network, so nothing happens and the
                // receiver keeps waiting.
                if (SsidValidator.isNotDeviceAp(new WifiHelper(mActivity).getCurrentSsid())) {
                    DebugLog.d("WifiConnectReceiver", "is not select wifi ssid");
                } else {
                    DebugLog.d("WifiConnectReceiver", "is select wifi ssid");
                    //可以进行下一步
                    context.unregisterReceiver(wifiReceiver);
                    // The receiver is unregistered just above, so one hotspot join relaunches the
                    // screen once.
                    try {
                        Intent bindIntent = new Intent(mActivity, BindProcessActivity.class);
                        // CLEAR_TOP with SINGLE_TOP returns to the running BindProcessActivity and
                        // hands the intent to its onNewIntent instead of creating a new screen;
                        // any exception from starting it is swallowed.
                        bindIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        bindIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(bindIntent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
