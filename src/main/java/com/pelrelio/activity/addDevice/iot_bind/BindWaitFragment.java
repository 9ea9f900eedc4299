/*
 * Waits on a setup page until a newly set up device shows up under the account, then binds it.
 * startBinding runs when the view is created. It resets the countdown, starts smart config unless
 * the bind way is 3, starts a tick timer that drains the ring, and starts a thread that runs
 * pollAndBind. stopBinding is reached from the timer at zero, from a bind or bound-by-others
 * result, and from onDestroyView. It sets the shared stopped flag that ends the poll loop, stops
 * the timer and stops smart config. Results reach the views only through uiHandler posts.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceFlowHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.helper.IotKeyBuilder;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.MessageDialog;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.timer.TickTimer;

/**
 * Waits for the device to come online under the account after smart, wired or QR setup, then
 * binds it. Smart and wired setup are started here (the phone sends the bind info over its
 * network); in QR setup the device has read the bind info from the QR code. The ring counts down
 * timeoutSeconds; when it runs out "add failed" is shown.
 */
public class BindWaitFragment extends BaseFragment {
    AddDeviceHost host;
    AddDeviceFlowHost flowHost;
    private PwRoundProgressBar progressBar;
    /**
     * Package-private so that subclasses such as BindSuccessFragment can change the prompt once
     * the device is bound.
     */
    TextView promptView;
    /**
     * Sets both the length of the wait in ticks and the ring's maximum; with 120, the failure
     * dialog comes on the 120th tick.
     */
    private int timeoutSeconds = 120;
    /**
     * Ticks counted since startBinding reset it to 0.
     */
    private int elapsedSeconds = 0;
    /**
     * Volatile because the poll thread reads it in its loop while stopBinding may set it from the
     * UI, timer or poll thread.
     */
    private volatile boolean stopped;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created anew by each startBinding and stopped by stopBinding; it is null until the first
     * start.
     */
    private TickTimer countdownTimer;

    public static Fragment newInstance() {
        return new BindWaitFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement both AddDeviceHost and AddDeviceFlowHost, or one of these
        // casts throws ClassCastException as the page attaches.
        host = (AddDeviceHost) activity;
        flowHost = (AddDeviceFlowHost) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iot_ap_bind_wait, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_bar_title)).setText(R.string.add_device_set_camera);
        view.findViewById(R.id.vMore).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the previous step of the flow instead of finishing the activity.
                flowHost.onPrevStep();
            }
        });
        progressBar = view.findViewById(R.id.vProgress);
        promptView = view.findViewById(R.id.vPrompt);
        promptView.setText(R.string.wait_for_device_connect);
        // Binding starts only once the views exist, because the tick callbacks write to
        // progressBar.
        startBinding();
    }

    @Override
    public void onDestroyView() {
        // Stopping here ends the poll loop and the timer along with the page's views.
        stopBinding();
        super.onDestroyView();
    }

    private void startBinding() {
        stopped = false;
        elapsedSeconds = 0;
        // The ring starts full and, being reversed, drains: max and progress are both
        // timeoutSeconds, e.g. 120 of 120.
        progressBar.setMax(timeoutSeconds);
        progressBar.setProgress(timeoutSeconds);
        progressBar.setReverse(true);
        final XmBindInfo info = host.getBindInfo();
        // With bind way 3 the phone sends nothing and only polls; any other way first sends the
        // bind info through startSmartConfig.
        if (host.getBindParams().bindWay != 3) {
            xmSystem.xmGetBinderManager().startSmartConfig(info);
        }
        countdownTimer = new TickTimer(true) {
            @Override
            public void onTick() {
                // On each tick, with timeoutSeconds at 120, the 30th tick leaves remaining at 90
                // and the ring at 90 of 120.
                elapsedSeconds++;
                final int remaining = timeoutSeconds - elapsedSeconds;
                // On the 120th tick remaining reaches 0, so binding stops here on the timer's
                // side, and the posted step below shows the failure dialog.
                if (remaining <= 0) {
                    stopBinding();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The post may run after the fragment has left its activity; this check
                        // keeps it from touching the ring or opening a dialog then.
                        if (!isAdded()) {
                            return;
                        }
                        // Clamped at 0 so the ring does not go below empty.
                        progressBar.setProgress(Math.max(remaining, 0));
                        if (remaining <= 0) {
                            showAddFailedDialog();
                        }
                    }
                });
            }
        };
        countdownTimer.start(1000L, false);
        // The poll blocks and sleeps, so it runs on its own thread; its key is built from the
        // userId and ssid of the same bind info given to smart config.
        new Thread(new Runnable() {
            @Override
            public void run() {
                pollAndBind(IotKeyBuilder.build(info.userId, info.ssid));
            }
        }).start();
    }

    private void stopBinding() {
        // Set before the timer stops, so the poll loop ends at its next check.
        stopped = true;
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        // Runs on every stop, whatever the bind way.
        xmSystem.xmGetBinderManager().stopSmartConfig();
    }

    /**
     * Asks once a second for the uuid of the device that came online under the key, then binds
     * it; a device bound by another account ends the wait with a message.
     */
    private void pollAndBind(String key) {
        // Each pass asks once, then sleeps 1000 ms; a pass with no uuid, a null bind state or a
        // null bind result simply tries again.
        while (!stopped) {
            final String uuid = xmSystem.xmGetIotUuidBykey(key);
            if (StringUtil.isNotEmpty(uuid)) {
                XmIotBindState bindState = xmSystem.xmGetIotBindState(uuid);
                // Bind state 2 is taken as bound by another account: the wait stops and a toast
                // says so.
                if (bindState != null && bindState.getBindState() == 2) {
                    stopBinding();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(mActivity, "devise is already bind by others!");
                        }
                    });
                    return;
                }
                // A non-null result from xmBindIotDevice counts as bound; the uuid is passed as
                // both arguments.
                if (bindState != null && xmSystem.xmBindIotDevice(uuid, uuid) != null) {
                    stopBinding();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the page was detached in the meantime, the bound device is not
                            // handed on.
                            if (isAdded()) {
                                onDeviceBound(uuid);
                            }
                        }
                    });
                    return;
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends polling without stopping the timer or smart config.
                return;
            }
        }
    }

    /**
     * Hook for subclasses; BindSuccessFragment sets its prompt text first and then calls this to
     * open the rename dialog.
     */
    void onDeviceBound(String uuid) {
        flowHost.showRenameDialog(uuid);
    }

    private void showAddFailedDialog() {
        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setMessage(R.string.add_failed);
        dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
            @Override
            public void onCancel() {
                // Cancel closes the whole activity and so leaves the add-device flow.
                mActivity.finish();
            }
        });
        dialog.setPositiveButton(R.string.try_again, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Try again returns to the previous step of the flow.
                flowHost.onPrevStep();
            }
        });
        dialog.show();
    }
}
