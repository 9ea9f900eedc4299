/*
 * Hosts the multi-page flow for adding a device: it keeps a step counter and puts one page per
 * step into the fragment container, chosen by the device type and bind way from the launching
 * intent. Pages reach it through the AddDeviceHost and AddDeviceFlowHost methods, reading and
 * filling the shared XmBindInfo and BindParams. They move with onNextStep, onPrevStep and
 * resetToFirstStep, each of which changes step and the fragment back stack together. The screen
 * closes when no account is signed in at start, when a logout arrives, on backing out of step 0,
 * or from the rename dialog.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceFlowHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.scan_bind.QRCodeCreateFragment;
import com.pelrelio.activity.args.BindParams;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.RenameDeviceDialog;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.WifiHelper;
import com.nordaren.utils.log.DebugLog;

public class BindProcessActivity extends BaseActivity implements AddDeviceHost, AddDeviceFlowHost {

    /**
     * Filled partly in onCreate and the rest by the pages; shared by reference through
     * getBindInfo.
     */
    XmBindInfo bindInfo;
    BindParams bindParams;

    /**
     * Index of the page on screen; each page showStep puts up adds one back stack entry, which
     * onPrevStep and resetToFirstStep pop in step with this counter.
     */
    int step = 0;

    private XmSysEvent.OnLogoutedListener logoutListener = new XmSysEvent.OnLogoutedListener() {
        @Override
        public void onLogouted(String userId,String sessionId) {
            // finish is posted to uiHandler, so it runs on that handler's thread rather than
            // inside the distributor's callback.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_bind_index_empty);
        DebugLog.d("BindProcessActivityTAG", "onCreate");
        XmAccount curAccount = CameraManager.getInstance().xmGetCurAccount();
        // Without a signed-in account there is no user id for the bind request, so the screen
        // closes before any page is shown.
        if (curAccount == null) {
            finish();
            playExitAnimation();
            return;
        }

        bindInfo = new XmBindInfo();
        // Fixed port and version; userId, domain and manager address come from the current account
        // and system, and the Wi-Fi fields are left for the pages to fill.
        bindInfo.bindPort = 18002;
        bindInfo.version = 1;
        bindInfo.userId = curAccount.getmUserId();
        bindInfo.domain = xmSystem.xmGetServerCode();
        bindInfo.mgrIp = xmSystem.xmGetMgrIp();
        bindInfo.mgrIpInt = curAccount.getmMgrIp();

        bindParams = new BindParams();
        // deviceType and bindWay read from the extras steer showStep for the whole flow.
        bindParams.fromBundle(getIntent().getExtras());

        registerLogoutListener();

        // A recreated screen gets its pages back from the fragment manager, so only the step they
        // stand at is restored.
        if (savedInstanceState == null) {
            showStep(step);
        } else {
            step = savedInstanceState.getInt("step");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so the counter matches the back stack the fragment manager
        // restores.
        outState.putInt("step", step);
    }

    private void registerLogoutListener() {
        xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(logoutListener);
    }

    @Override
    protected void onDestroy() {
        DebugLog.d("BindProcessActivityTAG", "onDestroy");
        super.onDestroy();
        try {
            // An exception from unregistering is swallowed, so a failed unregister does not stop
            // destruction.
            xmSystem.xmGetSysEventDistributor().unregisterOnLogoutedListener(logoutListener);
        } catch (Exception e) {
        }
    }

    @Override
    public BindParams getBindParams() {
        return bindParams;
    }

    @Override
    public XmBindInfo getBindInfo() {
        return bindInfo;
    }

    @Override
    public boolean isIpcDevice() {
        return bindParams.deviceType == 0;
    }

    @Override
    public boolean isIotDevice() {
        return bindParams.deviceType == 1 || bindParams.deviceType == 2;
    }

    @Override
    public boolean isSmartBindWay() {
        return bindParams.bindWay == 0;
    }

    @Override
    public DeviceType getDeviceType() {
        // The bind request names no model, so model stays 0.
        return new DeviceType(bindParams.deviceType, 0);
    }

    @Override
    public void onNextStep() {
        // Example: at step 1 of IPC way 6 this moves to step 2 and adds IpcBindFragment for way 6.
        step++;
        showStep(step);
    }

    @Override
    public void showRenameDialog(final String deviceName) {

        final RenameDeviceDialog dialog = new RenameDeviceDialog(context, deviceName);
        // Both buttons set result 1 and close, so the caller gets the same result whether or not
        // the name changed.
        dialog.setListeners(
                new DialogCancelListener() {
                    @Override
                    public void onCancel() {
                        //跳过，不更改设备名称
                        setResult(1);
                        finish();
                        playExitAnimation();
                    }
                },
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // An empty entry falls back to the current name; the camera id is looked
                        // up by deviceName, the old name, even when the new name differs.
                        String name = dialog.getInputName();
                        if (!StringUtil.isNotEmpty(name)) {
                            name = deviceName;
                        }
                        if (StringUtil.isNotEmpty(name)) {
                            xmSystem.xmRenameIotDevice(xmSystem.xmGetIotDeviceCameraId(deviceName), name);
                        }
                        setResult(1);
                        finish();
                        playExitAnimation();
                    }
                });
        dialog.show();
    }

    //重置到第一步
    @Override
    public void resetToFirstStep() {
        // Pops one entry plus one per step, then shows step 0 again. Example: at step 2 there are
        // three pops, removing the pages of steps 2, 1 and 0 before a fresh step 0 page is
        // committed.
        FragmentManager fMgr = getSupportFragmentManager();
        fMgr.popBackStack();
        while (step > 0) {
            step--;
            fMgr.popBackStack();
        }
        step = 0;
        showStep(step);
    }


    @Override
    public void onPrevStep() {
        // At step 0 there is no page behind the first one, so going back closes the screen.
        if (step == 0) {
            finish();
            playExitAnimation();
        } else {
            FragmentManager fMgr = getSupportFragmentManager();
            // In AP way 1, step 2 goes straight back to step 0: two pops remove the step 2 page
            // and the hotspot selection page, leaving BindStartFragment.
            if (bindParams.bindWay == 1 && step == 2)
            {
                step = 0;
                fMgr.popBackStack();
                fMgr.popBackStack();
            } else {
                step--;
                fMgr.popBackStack();
            }
        }
    }

    /**
     * stepIndex selects the page for the device type and bind way. Combinations not listed commit an
     * empty transaction, leaving the current page as it is.
     */
    public void showStep(int stepIndex) {
        DebugLog.d("BindProcessActivityTAG", "deviceType:" + bindParams.deviceType + " bindWay:" + bindParams.bindWay);

        // Read on every call, so a page gets the network the phone is on at the moment its step is
        // shown.
        String curSSID = new WifiHelper(context).getCurrentSsid();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The last two animations play when a back stack entry is popped, so backward moves slide
        // the other way.
        transaction.setCustomAnimations(R.anim.anim_slide_in_from_right,
                R.anim.anim_slide_out_to_left,
                R.anim.anim_slide_in_from_left,
                R.anim.anim_slide_out_to_right);


        if (bindParams.deviceType == 0) {

            switch (stepIndex) {
                //BindStartFragment 开始
                case 0:
                    // Way 6 starts on hotspot selection instead of BindStartFragment.
                    if (bindParams.bindWay == 6) {//智能AP
                        transaction.replace(R.id.vFragContainer, new ApSelectFragment(), "BindApSelect");
                        transaction.addToBackStack(null);
                    } else {
                        transaction.add(R.id.vFragContainer, new BindStartFragment());
                        transaction.addToBackStack(null);
                    }
                    break;
                case 1:
                    // replace takes the earlier page out of the container, while add keeps it
                    // beneath the new one; popping either kind of entry brings the earlier page
                    // back.
                    if (bindParams.bindWay == 0 || bindParams.bindWay == 2) {
                        transaction.add(R.id.vFragContainer, BindWaitFragment.newInstance());
                        transaction.addToBackStack(null);
                    } else if (bindParams.bindWay == 1 || bindParams.bindWay == 16) {
                        // Way 16 is set by WifiSearchFragment after the phone joins a device
                        // hotspot in way 6; it follows the way 1 pages, and its step 0 falls to
                        // BindStartFragment.
                        transaction.replace(R.id.vFragContainer, new ApSelectFragment(), "BindApSelect");
                        transaction.addToBackStack(null);
                    } else if (bindParams.bindWay == 6) {//智能AP
                        transaction.replace(R.id.vFragContainer, new WifiSearchFragment(), "BindApSelect");
                        transaction.addToBackStack(null);
                    } else if (bindParams.bindWay == 3) {//扫二维码
                        transaction.replace(R.id.vFragContainer, new QRCodeCreateFragment(), "BindScanQRSelect");
                        transaction.addToBackStack(null);
                    }
                    break;
                case 2:
                    if (bindParams.bindWay == 1 || bindParams.bindWay == 16) {
                        //AP模式选择WiFi
                        transaction.add(R.id.vFragContainer, IpcBindFragment.newInstance(curSSID, 1));
                        transaction.addToBackStack(null);
                    } else if (bindParams.bindWay == 6)
                    {// 智能AP
                        transaction.add(R.id.vFragContainer, IpcBindFragment.newInstance(curSSID, 6));
                        transaction.addToBackStack(null);
                    } else if (bindParams.bindWay == 3) {
                        //开始配置
                        bindInfo.setIpc_bind_type(3);
                        // Only way 3 sets a bind type on the shared bind info here, before its
                        // waiting page is added; other ways keep the type onCreate left.
                        transaction.add(R.id.vFragContainer, BindWaitFragment.newInstance());
                        transaction.addToBackStack(null);
                    }
                    break;
            }

        } else if (bindParams.deviceType == 1 || bindParams.deviceType == 2) {

            switch (stepIndex) {
                case 0:
                    transaction.add(R.id.vFragContainer, new BindStartFragment());
                    transaction.addToBackStack(null);
                    break;
                case 1:
                    if (bindParams.bindWay == 1) {
                        transaction.replace(R.id.vFragContainer, new ApSelectFragment(), "BindApSelect");
                        transaction.addToBackStack(null);
                    } else if (bindParams.bindWay == 4) {
                        // IoT way 4 has just two pages, so step 1 is already the success page.
                        transaction.add(R.id.vFragContainer, BindSuccessFragment.newInstance());
                        transaction.addToBackStack(null);
                    }
                    break;
                case 2:
                    if (bindParams.bindWay == 1) {
                        transaction.add(R.id.vFragContainer, ApBindWaitFragment.newInstance(curSSID));
                        transaction.addToBackStack(null);
                    }
                    break;
            }
        }

        transaction.commit();
    }

    /**
     * The hotspot page brings this screen back (CLEAR_TOP and SINGLE_TOP) once the phone has
     * joined a device hotspot; the page then checks the network and goes on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // findFragmentById gives the page most recently added to the container, which is the one
        // on screen.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.vFragContainer);
        if (page instanceof ApSelectFragment) {
            ((ApSelectFragment) page).checkApConnected();
        }
    }

    @Override
    public void onBackPressed() {
        // Only step 0 reacts to the back key; at later steps the press is consumed without a pop,
        // and pages go back through onPrevStep from their own buttons.
        if (step == 0) {
            onPrevStep();
        }
    }
}
