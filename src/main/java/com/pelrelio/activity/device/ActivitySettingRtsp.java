/*
 * Shows and changes a camera's ONVIF switch and, while it is on, the device's LAN IP address.
 * onCreate runs three loads in sequence through callbacks: firmware version, then ONVIF state,
 * then network config. The loading dialog is hidden by whichever step ends the chain. The shared
 * fields netConfig and versionSupported are written by those loads and read by updateNetViews,
 * updateOnvifSwitch and the click listeners. When loadNetConfig finds DHCP enabled it makes the
 * same address static, and turning ONVIF off puts the device back on DHCP.
 */
package com.pelrelio.activity.device;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.args.DeviceArgs;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.callback.Callback;
import com.pelrelio.myutil.IpAddressUtil;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickListener;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.model.XmDeviceNetworkConfig;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmNetworkInfo;
import com.nordaren.core.model.XmRtspSetting;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmNetConfigListener;
import com.nordaren.core.version.VersionUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.thread.BackgroundExecutor;

public class ActivitySettingRtsp extends BaseActivity{

    RtspViews views;
    DeviceArgs deviceArgs;
    /**
     * Last network config known for the device; null means none is loaded, and updateNetViews then
     * shows the retrieve button. It is cleared before a reload and after switching back to DHCP.
     */
    XmDeviceNetworkConfig netConfig;
    /**
     * Set by loadCameraVersion before the ONVIF state is shown, because updateOnvifSwitch reads it
     * to decide whether the change-password link may appear.
     */
    boolean versionSupported = false;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_rtsp);
        views = new RtspViews(getWindow().getDecorView());

        deviceArgs = new DeviceArgs();
        deviceArgs.readFrom(getIntent().getExtras());

        // The title needs deviceArgs, so the arguments are read before this call.
        initTitleAndLinks();
        bindListeners();
        // The dialog opened here is dismissed by the last callback of the chain, or by
        // loadOnvifState when it stops early; for example, when ONVIF is off the network config is
        // never fetched.
        showLoadingDialog();
        loadCameraVersion(new Callback() {
            @Override
            public void onAction() {
                loadOnvifState(new Callback() {
                    @Override
                    public void onAction() {
                        loadNetConfig(new Callback() { //获取静态IP
                            @Override
                            public void onAction() {
                                hideLoading();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Fetches the network config and calls callback once it is shown. If DHCP is on, it also asks
     * the device to keep the same address as a static IP, so the callback waits for that second
     * request too.
     */
    private void loadNetConfig(final Callback callback) {
        xmSystem.xmGetInfoManager(deviceArgs.cameraId).xmGetDeviceNetConfig(new OnXmListener() {

            @Override
            public void onSuc(Object config) {
                handleConfig((XmDeviceNetworkConfig) config);
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {


                // No config arrived, so netConfig keeps its previous value and the views are
                // redrawn from it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNetViews();
                    }
                });
                callback.onAction();
            }

            // Stores the fetched config and draws it at once, before any change; the views are
            // drawn again when the static-IP request answers.
            public void handleConfig(XmDeviceNetworkConfig config) {
                netConfig = config;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNetViews();
                    }
                });
                if(netConfig == null){
                    callback.onAction();
                    return;
                }
                // A config already on a static address needs no change, so the chain ends here.
                if(!netConfig.getDhcpEnable()){
                    callback.onAction();
                    return;
                }
                //如果是dhcp自动分配的，修改成静态IP
                XmDeviceNetworkConfig newConfig = null;
                try {
                    // The stored config is cloned so it stays unchanged until the device accepts
                    // the request; if cloning throws, the conversion is skipped.
                    newConfig = netConfig.clone();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(newConfig == null){
                    callback.onAction();
                    return;
                }
                int ip = netConfig.getIp();
                newConfig.setDhcpEnable(0);
                newConfig.setIp(ip);
                // Clears result fields carried over from the clone, as the manual set does.
                newConfig.resetResultData();



                // Final copy so the listener can adopt the request as the current config on
                // success.
                final XmDeviceNetworkConfig configRequest = newConfig;

                xmSystem.xmGetInfoManager(deviceArgs.cameraId).xmSetDeviceNetConfig(newConfig, new OnXmNetConfigListener() {

                    @Override
                    public void onErr(XmErrInfo errInfo) {
                        ToastUtil.show(context,R.string.set_fail);
                        callback.onAction();
                    }

                    @Override
                    public void onSuc(final XmDeviceNetworkConfig result) {
                        if(result == null) {
                            ToastUtil.show(context,R.string.set_fail);
                            callback.onAction();
                        }else{
                            // On conflict the old config is kept but flagged, so updateNetViews
                            // shows the ip_conflict tip; any other state means the request took
                            // effect and becomes netConfig.
                            final int ipState = result.getIpState();
                            if (ipState == XmDeviceNetworkConfig.STATIC_IP_RESULT_IP_CONFLICT) {//ip冲突
                                netConfig.setIpState(ipState);
                            } else {    //不冲突，设置成功

                                netConfig = configRequest;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateNetViews();
                                }
                            });
                            callback.onAction();
                        }


                    }
                });
            }
        });
    }

    /**
     * Must run on the UI thread, and callers post it with runOnUiThread. It picks the button's
     * label and listener: retrieve when there is no config or no network info, modify when there
     * is.
     */
    private void updateNetViews(){
        if(netConfig == null){
            views.ipMaskView.setText("");
            views.ipAddressView.setText("");
            views.getFailTipView.setVisibility(View.GONE);
            views.changeOrGetButton.setText(R.string.retrieve);
            views.changeOrGetButton.setOnClickListener(retrieveListener);
        }else{
            XmNetworkInfo netInfo = netConfig.getNetInfo();
            if (netInfo == null) {
                views.ipMaskView.setText("");
                views.ipAddressView.setText("");
                views.getFailTipView.setVisibility(View.GONE);
                views.changeOrGetButton.setText(R.string.retrieve);
                views.changeOrGetButton.setOnClickListener(retrieveListener);
            } else {
                // set ip and mask value
                String mask = IpAddressUtil.intToIp(netInfo.getMask());
                // IpAddressUtil turns the stored ints into dotted text for display; modifyListener
                // parses the edited field back with parseIp.
                views.ipMaskView.setText(mask);
                String ip = IpAddressUtil.intToIp(netInfo.getIp());
                views.ipAddressView.setText(ip);


                int dhcpStatus = netInfo.getDhcp_enable();
                // A conflict flag takes priority over the DHCP tip; with neither, the tip is
                // hidden.
                if (netConfig.getIpState() == XmDeviceNetworkConfig.STATIC_IP_RESULT_IP_CONFLICT) {
                    views.getFailTipView.setVisibility(View.VISIBLE);
                    views.getFailTipView.setText(R.string.ip_conflict);
                } else if (dhcpStatus == 1) {
                    views.getFailTipView.setVisibility(View.VISIBLE);
                    views.getFailTipView.setText(R.string.ip_not_static);
                } else {
                    views.getFailTipView.setVisibility(View.GONE);
                }


                views.changeOrGetButton.setText(R.string.modify);
                views.changeOrGetButton.setOnClickListener(modifyListener);
            }
        }
    }

    /**
     * Reads the firmware version string and records whether VersionUtil accepts it. On error
     * versionSupported keeps its false default and the chain still goes on.
     */
    private void loadCameraVersion(final Callback callback) {
        xmSystem.xmGetInfoManager(deviceArgs.cameraId).xmGetCameraVersion(new OnXmListener() {

            @Override
            public void onSuc(Object version) {
                handleVersion((String)version);
            }

            @Override
            public void onErr(XmErrInfo err) {

                callback.onAction();
            }

            public void handleVersion(String version) {
                if (VersionUtil.isSupported(version)) {

                    versionSupported = true;
                } else {

                    versionSupported = false;
                }
                callback.onAction();
            }
        });
    }

    private void initTitleAndLinks(){
        views.titleView.setText(deviceArgs.deviceName);
        views.changeOnvifPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        views.changeOnvifPwdView.getPaint().setAntiAlias(true);
        // The IP section stays hidden until the ONVIF state is known to be on.
        views.settingIpLayout.setVisibility(View.GONE);
    }

    private void bindListeners(){
        views.backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                ActivitySettingRtsp.this.finish();
                ActivitySettingRtsp.this.playExitAnimation();
            }
        });


        // Each toggle sends the new state to the device and hides the loading dialog once all
        // follow-up work ends.
        views.onvifSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {


                setOnvifEnabled(isOn, new Callback() {
                    @Override
                    public void onAction() {
                        hideLoading();
                    }
                });
            }
        });

        views.changeOnvifPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityLauncher.toChangeOnvifPwd(context,deviceArgs);
            }
        });
    }

    /**
     * Queries the ONVIF state off the UI thread and updates the switch. Only state 1 continues to
     * the callback; a null result or any other state ends the chain by hiding the dialog.
     */
    private void loadOnvifState( final Callback callback) {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                XmRtspSetting setting = xmSystem.xmGetInfoManager(deviceArgs.cameraId).XmGetDeviceOnvifState();
                if(setting == null){
                    hideLoading();
                    return;
                }
                int state = setting.state;
                updateOnvifSwitch(state);
                boolean isOpen = (state == 1);
                if(isOpen){



                    callback.onAction();
                }else{
                   hideLoading();
                }
            }
        });
    }

    /**
     * Runs the device call on a background executor. The callback is reached on every path, after
     * the follow-up network work when the call succeeded.
     */
    private void setOnvifEnabled(final boolean enable, final Callback callback){


        showLoadingDialog();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                XmRtspSetting rtspSetting = new XmRtspSetting();
                rtspSetting.state = enable ? 1 : 0;
                boolean success = xmSystem.xmGetInfoManager(deviceArgs.cameraId).XmSetDeviceOnvifState(rtspSetting);

                if(!success){



                    // On failure the switch is set back to the opposite of the requested state, so
                    // a failed attempt to enable leaves it showing off.
                    rtspSetting.state = enable ? 0 : 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context,R.string.set_fail);
                        }
                    });
                    updateOnvifSwitch(rtspSetting.state);
                    callback.onAction();
                    return;
                }

                // With the state confirmed, the switch, password link and IP section follow it.
                updateOnvifSwitch(rtspSetting.state);
                if(enable){



                    // Cleared so that if the fetch fails, its error path redraws an empty section
                    // with the retrieve button; a successful fetch also turns a DHCP address into
                    // a static one.
                    netConfig = null;
                    loadNetConfig(new Callback() {
                        @Override
                        public void onAction() {
                            callback.onAction();
                        }
                    });
                }else{



                    // Turning ONVIF off hands the address back to DHCP.
                    switchToDhcp(new Callback() {
                        @Override
                        public void onAction() {
                            callback.onAction();
                        }
                    });
                }
            }
        });
    }

    /**
     * Clones the current config with DHCP turned on and sends it. If netConfig is null the clone
     * call throws, is caught, and the callback runs without any request.
     */
    private void switchToDhcp(final Callback callback) {
        XmDeviceNetworkConfig newConfig = null;
        try {
            newConfig = netConfig.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(newConfig == null){
            callback.onAction();
            return;
        }
        newConfig.setDhcpEnable(1);
        xmSystem.xmGetInfoManager(deviceArgs.cameraId).xmSetDeviceNetConfig(newConfig, new OnXmNetConfigListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                callback.onAction();
            }

            @Override
            public void onSuc(XmDeviceNetworkConfig result) {


                // The stored static config no longer applies, so it is dropped; the views are not
                // redrawn here.
                netConfig = null;
                callback.onAction();
            }
        });
    }

    /**
     * Posts the dismissal to the UI thread, so background callbacks can call it directly.
     */
    private void hideLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Posts to the UI thread. State 1 means on, and any other value is treated as off.
     */
    private void updateOnvifSwitch(final int state){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean isOpen = ( state == 1 );
                views.onvifSwitch.setState(isOpen);
                // The change-password link appears only when the firmware passed the version check
                // and ONVIF is on.
                if(versionSupported){
                    if(isOpen){



                        views.changeOnvifPwdView.setVisibility(View.VISIBLE);
                    }else{



                        views.changeOnvifPwdView.setVisibility(View.GONE);
                    }
                }else{
                    views.changeOnvifPwdView.setVisibility(View.GONE);
                }


                // The IP section follows the switch alone, whatever the version.
                if(isOpen){



                    views.settingIpLayout.setVisibility(View.VISIBLE);
                }else{



                    views.settingIpLayout.setVisibility(View.GONE);
                }

            }
        });
    }






    /**
     * Bound when no config is shown; it fetches the config again, which may also convert DHCP to
     * static, and hides the dialog when done.
     */
    View.OnClickListener retrieveListener = new ClickListener() {
        @Override
        public void onClicked(View v) {
            ActivitySettingRtsp.this.showLoadingDialog();
            loadNetConfig(new Callback() { //获取静态IP
                @Override
                public void onAction() {
                    hideLoading();
                }
            });
        }
    };
    /**
     * Checks the typed address against the current subnet and sends it as a static IP.
     */
    View.OnClickListener modifyListener = new ClickListener() {
        @Override
        public void onClicked(View v) {
            showLoadingDialog();
            XmDeviceNetworkConfig newConfig = null;
            try {
                // With netConfig null the clone throws and is caught, so the dialog just closes.
                newConfig = netConfig.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(newConfig == null){
                hideLoading();
                return;
            }

            // A return of 0 is treated as an unparsable entry and rejected before the subnet
            // check.
            int ipNum = IpAddressUtil.parseIp(views.ipAddressView.getText().toString());

            if (ipNum == 0) {
                ToastUtil.show(context,R.string.psw_format_error);
                hideLoading();
                return;
            }

            int mask = netConfig.getMask();

            //此处为判断有效地址
            boolean isOKIp = false;
            // Integer.reverseBytes turns the stored addresses into values whose numeric order
            // matches address order, so a range compare works. ip & mask gives the network
            // address, and adding the inverted mask gives the broadcast address.
            int ipBeginReverse = Integer.reverseBytes(netConfig.getIp() & mask);
            int ipEndReverse = ipBeginReverse + ~Integer.reverseBytes(mask);
            int newIpReverse = Integer.reverseBytes(ipNum);


            if((newIpReverse>=(ipBeginReverse+2)) && (newIpReverse<=(ipEndReverse-1))){
                isOKIp = true;
            }


            if(!isOKIp){
                ToastUtil.show(context,R.string.not_valid_ip);
                hideLoading();
            }else{
                newConfig.setDhcpEnable(0); //设置为静态IP
                newConfig.setIp(ipNum);
                newConfig.resetResultData();

                // Kept final so a successful reply can make it the stored config.
                final XmDeviceNetworkConfig configRequest = newConfig;
                xmSystem.xmGetInfoManager(deviceArgs.cameraId).xmSetDeviceNetConfig(newConfig, new OnXmNetConfigListener() {
                    @Override
                    public void onErr(XmErrInfo xmErrInfo) {
                        ToastUtil.show(context,R.string.set_fail);
                        hideLoading();
                    }

                    @Override
                    public void onSuc(XmDeviceNetworkConfig configResult) {
                        // A null reply leaves netConfig alone; the views are still redrawn and the
                        // dialog closed below.
                        if (configResult == null) {
                            ToastUtil.show(context,R.string.set_fail);

                        } else {
                            final int ipState = configResult.getIpState();
                            if (ipState == XmDeviceNetworkConfig.STATIC_IP_RESULT_IP_CONFLICT) {//ip冲突
                                netConfig.setIpState(ipState);
                            } else {    //不冲突，设置成功
                                netConfig = configRequest;
                                ToastUtil.show(context,R.string.set_suc);
                            }
                        }
                        // Runs on every reply path except onErr, which closes the dialog without
                        // redrawing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateNetViews();
                                hideLoading();
                            }
                        });

                    }
                });
            }
        }
    };

    /**
     * Holds the views found by id; rightContainer, nextButton and renameLayout are looked up but
     * not used by the activity.
     */
    private static class RtspViews{

        private ImageButton backButton;
        private FrameLayout rightContainer;
        private AutoFitTextView nextButton;
        private AutoFitTextView titleView;

        private LinearLayout renameLayout;

        private PwSwitch onvifSwitch;

        private TextView changeOnvifPwdView;
        private LinearLayout settingIpLayout;
        private TextView ipMaskView;
        private EditText ipAddressView;
        private TextView getFailTipView;
        private TextView changeOrGetButton;


        /**
         * Must be given the decor view after setContentView, since every field comes from
         * findViewById on it.
         */
        public RtspViews(View container) {
            backButton = container.findViewById(R.id.btn_bar_back);
            rightContainer = container.findViewById(R.id.tv_bar_right_container);
            nextButton = container.findViewById(R.id.btn_common_title_next);
            titleView = container.findViewById(R.id.tv_bar_title);

            renameLayout = container.findViewById(R.id.lay_rename);
            onvifSwitch = container.findViewById(R.id.vSwitch);

            changeOnvifPwdView = container.findViewById(R.id.vChangeOnvifPwd);
            settingIpLayout = container.findViewById(R.id.vSettingIp);
            ipMaskView = container.findViewById(R.id.vIpMask);
            ipAddressView = container.findViewById(R.id.vIpAddress);

            getFailTipView = container.findViewById(R.id.vGetFailTip);
            changeOrGetButton = container.findViewById(R.id.vChangeOrGet);

        }
    }
}
