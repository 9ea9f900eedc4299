/*
 * Gates an action on the device's GPS state. GpsChecker reports whether location is enabled,
 * disabled, unavailable or cancelled, and checkGps runs the caller's Callback when it is enabled
 * or unavailable. When it is disabled, a confirm dialog offers the location settings screen, and
 * that screen's result decides whether the prompt repeats or the action runs. Cancelling the check
 * or the dialog ends the flow without running the callback.
 */
package com.pelrelio.callback;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityCallback;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.helper.location.GpsCheckCallback;
import com.pelrelio.helper.location.GpsChecker;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;

public class GpsPermissionHelper {

    public static final void checkGps(BaseActivity baseActivity, Callback callback) {
        GpsChecker.check(baseActivity, new GpsCheckCallback() {
            @Override
            public void onEnabled() {
                callback.onAction();
            }

            @Override
            public void onDisabled() {
                baseActivity.createDialog(R.string.dialog_title, R.string.open_gps_tips,
                        baseActivity.getResources().getString(R.string.go_to_settings),
                        baseActivity.getResources().getString(R.string.cancel), new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ActivityLauncher.openLocationSettings(baseActivity, new ActivityCallback() {
                                    @Override
                                    public void onGranted() {
                                        // Calls this GpsCheckCallback's own onDisabled, so the
                                        // settings dialog is built and shown again instead of
                                        // running the action.
                                        onDisabled();
                                    }

                                    @Override
                                    public void onDenied() {
                                        // From the settings screen, only the denied result goes on
                                        // to the action.
                                        callback.onAction();
                                    }
                                });
                            }
                        }, new DialogCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }).show();
            }

            @Override
            public void onUnavailable() {
                // An unavailable result does not block the action, which runs as if GPS were
                // enabled.
                callback.onAction();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
