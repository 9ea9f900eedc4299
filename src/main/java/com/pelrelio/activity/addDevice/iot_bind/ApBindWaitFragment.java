/*
 * Runs the waiting step of an AP-mode bind, driving a one-second countdown timer and a background
 * bind thread together from onViewCreated. The thread stores the current Wi-Fi gateway in the
 * host's bind info and sends it through CameraManager. It then polls xmGetIotUuidBykey every
 * second with a key built from the user id and the bind info's ssid, until a uuid appears and
 * bindDevice accepts it. The timer counts elapsedSeconds up to timeoutSeconds and posts the
 * remaining seconds to uiHandler for the progress bar, then a failure message at the end. Both
 * loops watch the shared volatile stopped flag that stopBinding sets.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceFlowHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.helper.IotKeyBuilder;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myutil.IpAddressUtil;
import com.pelrelio.myutil.log.AppLogger;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.MessageDialog;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.WifiHelper;
import com.nordaren.utils.log.DebugLog;
import com.nordaren.utils.timer.TickTimer;

import java.lang.ref.WeakReference;

public class ApBindWaitFragment extends BaseFragment {
    BindWaitViews views;
    AddDeviceHost host;
    AddDeviceFlowHost flowHost;
    WifiHelper wifiHelper;
    String ssid;
    /**
     * Countdown length in timer ticks (one per 1000 ms) and the progress bar maximum, so the
     * failure dialog appears after 120 ticks.
     */
    private int timeoutSeconds = 120;
    /**
     * Counted up by each timer tick; reset to 0 by startBinding, by stopBinding and on timeout.
     */
    private int elapsedSeconds = 0;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; the weak reference
     * lets queued messages be dropped once the fragment is gone.
     */
    private BindWaitHandler uiHandler = new BindWaitHandler(this);
    private BindCountdownTimer countdownTimer;
    private BindThread bindThread;
    /**
     * Set by the bind thread as soon as polling returns a non-empty uuid, then used for
     * xmBindIotDevice and the rename dialog.
     */
    String deviceUuid;
    /**
     * Volatile because the bind thread's polling loop must see writes made by stopBinding from
     * other threads.
     */
    private volatile boolean stopped;

    /**
     * The ssid goes into the arguments bundle under "arg_ssid" and is read back in onCreate, so it
     * survives fragment recreation.
     */
    public static Fragment newInstance(String lSsid) {
        ApBindWaitFragment lvFragment = new ApBindWaitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_ssid", lSsid);
        lvFragment.setArguments(bundle);
        return lvFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments ssid simply stays null.
        if (bundle != null) {
            ssid = bundle.getString("arg_ssid");
        }
    }

    @Override
    public void onAttach(Activity lActivity) {
        super.onAttach(lActivity);
        // If the activity does not implement both interfaces the exception is only printed; host
        // may then be set while flowHost stays null.
        try {
            host = (AddDeviceHost) lActivity;
            flowHost = (AddDeviceFlowHost) lActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iot_ap_bind_wait, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views = new BindWaitViews();
        views.bindViews(view);
        // Fills the progress bar to timeoutSeconds before any tick arrives.
        views.startProgress(timeoutSeconds);
        views.moreButton.setVisibility(View.INVISIBLE);
        views.titleView.setText(R.string.add_device_set_camera);
        setupBackButton();
        // The timer must exist before startBinding, which starts it.
        countdownTimer = new BindCountdownTimer();
        wifiHelper = new WifiHelper(mActivity);
        startBinding();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer and makes the bind thread leave its loop before the view goes away.
        stopBinding();
        super.onDestroyView();
    }

    /**
     * Back asks for confirmation: cancel does nothing, confirm stops binding and finishes the
     * whole activity.
     */
    private void setupBackButton() {
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(requireContext());
                dialog.setMessage(R.string.sure_to_quit_the_distribution_network);
                dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
                dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        stopBinding();
                        mActivity.finish();
                    }
                });
                dialog.show();
            }
        });
    }

    void startBinding() {
        // Flag and counter are reset before the timer and thread start, so neither sees the state
        // left by an earlier stop.
        stopped = false;
        elapsedSeconds = 0;
        countdownTimer.start(1000L, true);
        bindThread = new BindThread();
        bindThread.start();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.showWaitingPrompt();
            }
        });
    }

    /**
     * Also called from the bind thread, hence the runOnUiThread for the view reset. The thread is
     * not interrupted; it notices the flag at its next loop check, at most about one second later.
     */
    void stopBinding() {
        stopped = true;
        elapsedSeconds = 0;
        countdownTimer.stop();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.startProgress(timeoutSeconds);
            }
        });
    }

    boolean isStopped(){
        return stopped;
    }

    /**
     * Reached through handler message 1001 on timeout. Cancel stops and closes the activity; try
     * again stops and returns to the previous flow step.
     */
    private void showAddFailedDialog() {
        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setMessage(R.string.add_failed);
        dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
            @Override
            public void onCancel() {
                stopBinding();
                mActivity.finish();
            }
        });
        dialog.setPositiveButton(R.string.try_again, new ConfirmListener() {
            @Override
            public void onConfirm() {
                stopBinding();
                flowHost.onPrevStep();
            }
        });
        dialog.show();
    }

    //dialog
    private void showConnectFailDialog() {
        // Called from the bind thread, so the dialog is built on the UI thread and skipped if the
        // fragment was detached meanwhile. It cannot be cancelled, and confirm only closes it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                MessageDialog dialog = new MessageDialog(mActivity);
                dialog.setTitle(R.string.dialog_title).setMessage(R.string.iot_connect_fail).setPositiveButton(mActivity.getResources().getString(R.string.confirm), new ConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }
    /**
     * Runs on the bind thread and returns false only when the state lookup or xmBindIotDevice
     * returns null, so the loop retries. States 0 and 1 bind, state 2 and any other state only
     * toast, and all of them return true and end polling; for example, state 2 shows the "already
     * bind" toast and stops. In the shown loop deviceUuid was just set to lUuid, so both bind
     * arguments are the same uuid.
     */
    private boolean bindDevice(String lUuid) {
        XmIotBindState lvBindState = xmSystem.xmGetIotBindState(lUuid);
        if (lvBindState == null) {
            DebugLog.e("AAAAAEEEEE", "bindIOTDevice fail! mac:" + lUuid);
            return false;
        } else {
            if(lvBindState.getBindState() == 0 || lvBindState.getBindState() == 1) {
                if (null == xmSystem.xmBindIotDevice(deviceUuid, lUuid)) {
                    return false;
                } else {
                    // Success is posted to uiHandler's looper; a posted Runnable skips
                    // handleMessage and its isAdded check.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyBindSuccess();
                        }
                    });
                }
            }else if(lvBindState.getBindState() == 2){
                ToastUtil.show(mActivity,"devise is already bind by others!");
            }else{
                DebugLog.e("AAAAAEEEEE", "bindIOTDevice fail! mac:" + lUuid + ", bindState:"+lvBindState.getBindState());
                ToastUtil.show(mActivity,"bind fail!");
            }

        }
        return true;
    }

    private void notifyBindSuccess() {
        flowHost.showRenameDialog(deviceUuid);
    }

    private static class BindWaitViews {
        private RelativeLayout titleLayout;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleView;
        private ImageButton moreButton;
        private PwRoundProgressBar progressBar;
        private TextView promptView;

        public void bindViews(View view) {
            titleLayout = view.findViewById(R.id.vTitleAll);
            backButton = view.findViewById(R.id.btn_bar_back);
            titleIcon = view.findViewById(R.id.iv_title_icon);
            titleView = view.findViewById(R.id.tv_bar_title);
            moreButton = view.findViewById(R.id.vMore);
            progressBar = view.findViewById(R.id.vProgress);
            promptView = view.findViewById(R.id.vPrompt);
        }

        /**
         * Max and current are both lMax with reverse mode on; the handler then sets the remaining
         * seconds, for example 119 after the first tick.
         */
        public void setProgressRange(int lMax) {
            progressBar.setMax(lMax);
            progressBar.setProgress(lMax);
            progressBar.setReverse(true);
        }

        public void startProgress(int lMax) {
            setProgressRange(lMax);
            promptView.setText(R.string.wait_for_device_connect);
        }

        public void showWaitingPrompt() {
            promptView.setText(R.string.wait_for_device_connect);
        }
    }

    /**
     * Message 1000 sets the progress to arg1 (remaining seconds) and 1001 opens the failure
     * dialog; both are ignored once the fragment is collected or not added.
     */
    private static class BindWaitHandler extends Handler {
        WeakReference<ApBindWaitFragment> fragmentRef;

        BindWaitHandler(ApBindWaitFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null || !fragmentRef.get().isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    fragmentRef.get().views.progressBar.setProgress(msg.arg1);
                    break;
                case 1001:
                    fragmentRef.get().showAddFailedDialog();
                    break;
            }
        }
    }

    /**
     * Inner class so its ticks can read and update the fragment's counter, flag and handler.
     */
    private class BindCountdownTimer extends TickTimer {
        public BindCountdownTimer() {
            super(true);
            elapsedSeconds = 0;
        }

        @Override
        public void onTick() {
            // Stops itself when binding was stopped elsewhere, without posting progress.
            if (isStopped()) {
                countdownTimer.stop();
                return;
            }
            int total = timeoutSeconds;
            // Example: tick 1 gives elapsed 1 and arg1 119; tick 120 gives arg1 0 and then the
            // timeout branch.
            elapsedSeconds ++;
            Message msg = uiHandler.obtainMessage();
            msg.what = 1000;
            msg.arg1 = total - elapsedSeconds;
            uiHandler.sendMessage(msg);

            // Timeout stops only the timer; stopped stays false, so the bind thread keeps polling
            // until a dialog button calls stopBinding.
            if (elapsedSeconds >= total) {
                countdownTimer.stop();
                elapsedSeconds = 0;
                uiHandler.sendEmptyMessage(1001);
            }
        }
    }

    class BindThread extends Thread {

        public BindThread() {
        }

        @Override
        public void run() {
            // requireContext throws IllegalStateException if the fragment is no longer attached
            // when the thread runs.
            WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            XmBindInfo info = host.getBindInfo();
            // The gateway of the current Wi-Fi network is stored as the int and as
            // IpAddressUtil.intToIp's string form.
            info.bindIpInt = dhcpInfo.gateway;
            info.bindIp = IpAddressUtil.intToIp(dhcpInfo.gateway);

            AppLogger.log("AP bind param:mBindInfo.mgrIp:"+info.mgrIp+", mBindInfo.userId:"+info.userId+", mBindInfo.domain:"+info.domain);
            // If sending fails the thread stops the countdown, shows the connect-fail dialog and
            // ends without polling.
            if (!CameraManager.getInstance().sendApBindInfo(info)) {
                stopBinding();
                showConnectFailDialog();
                return;
            }
            // Built from the bind info's ssid, not from the fragment's ssid argument.
            String key = IotKeyBuilder.build(info.userId, info.ssid);
            // Poll once a second until the device reports its uuid under this key
            while (!isStopped()) {
                String lUuid = xmSystem.xmGetIotUuidBykey(key);
                if (StringUtil.isNotEmpty(lUuid)) {
                    deviceUuid = lUuid;
                    // A false result (lookup or bind returned null) falls through to the sleep and
                    // the same key is polled again.
                    if (bindDevice(lUuid)) {
                        stopBinding();
                        break;
                    }
                }
                try {
                    Thread.sleep(1000);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
