package com.pelrelio.activity.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.pelrelio.activity.addDevice.AddDeviceChoiceWayActivity;
import com.pelrelio.activity.addDevice.AddDevice_ChoiceTypeActivity;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.args.DeviceArgs;
import com.pelrelio.activity.args.RequestCode;
import com.pelrelio.activity.args.VoiceAccessParams;
import com.pelrelio.activity.device.ActivitySettingOnvifChangePwd;
import com.pelrelio.activity.more.ActivityManual;
import com.pelrelio.activity.more.VoiceAccessActivity;
import com.pelrelio.activity.navigation.BindArgs;
import com.pelrelio.base.BaseActivity;

/**
 * Opens the app's screens with their arguments, and the system settings screens the app sends the
 * user to; the screens started for a result hand it to the listener, each under its own RequestCode.
 */
public class ActivityLauncher {

    /**
     * The bind flow for the device type and bind way in args.
     */
    public static void startBind(BaseActivity activity, BindArgs args, BaseActivity.ActivityResultListener listener) {
        startForResult(activity, BindProcessActivity.class, args.toBundle(), RequestCode.REQUEST_BIND_PROCESS, listener);
    }

    /**
     * The device type picker.
     */
    public static void startChooseDevice(BaseActivity activity, BindArgs args, BaseActivity.ActivityResultListener listener) {
        startForResult(activity, AddDevice_ChoiceTypeActivity.class, args.toBundle(), RequestCode.REQUEST_BIND_CHOOSE_DEVICE_TYPE, listener);
    }

    /**
     * The setup-way picker for the device type in args.
     */
    public static void startChooseWay(BaseActivity activity, BindArgs args, BaseActivity.ActivityResultListener listener) {
        startForResult(activity, AddDeviceChoiceWayActivity.class, args.toBundle(), RequestCode.REQUEST_BIND_CHOOSE_WAY, listener);
    }

    public static void startVoiceAccess(BaseActivity activity, VoiceAccessParams params, BaseActivity.ActivityResultListener listener) {
        startForResult(activity, VoiceAccessActivity.class, params.toBundle(), RequestCode.REQUEST_VOICE_ACCESS_TYPE, listener);
    }

    /**
     * The help page of one voice assistant ("echo", "google", "tmall").
     */
    public static void openVoiceAccessGuide(Context context, String name) {
        Intent intent = new Intent(context, ActivityManual.class);
        // The name goes in "index", which ActivityManual appends to the manual address.
        intent.putExtra("index", name);
        context.startActivity(intent);
    }

    public static void toChangeOnvifPwd(Context context, DeviceArgs args) {
        Intent intent = new Intent(context, ActivitySettingOnvifChangePwd.class);
        // The camera id and name travel as extras under DeviceArgs' keys.
        intent.putExtras(args.toBundle());
        context.startActivity(intent);
    }

    /**
     * The Wi-Fi settings, for a result that comes back to the page's onActivityResult.
     */
    public static void openWifiSettings(Fragment host) {
        // The result comes back to the fragment under REQUEST_DEFAULT with no listener, unlike the
        // BaseActivity starts here.
        host.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), RequestCode.REQUEST_DEFAULT.ordinal());
    }

    /**
     * The location settings; the callback hears granted when they return OK, denied otherwise.
     */
    public static void openLocationSettings(BaseActivity activity, final ActivityCallback callback) {
        // Uses REQUEST_BASE_STARTUP's ordinal. A listener registered later under the same code,
        // before this result arrives, replaces this one.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                RequestCode.REQUEST_BASE_STARTUP.ordinal(), new BaseActivity.ActivityResultListener() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                });
    }

    public static void openWifiSettings(Context context) {
        // Starts the Wi-Fi settings without waiting for a result; the Fragment overload is for a
        // page that wants one.
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Opens the screen with the extras under the request code, the new screen sliding in.
     */
    private static void startForResult(BaseActivity activity, Class<?> screen, Bundle extras, RequestCode code,
                                       BaseActivity.ActivityResultListener listener) {
        // Request codes are the RequestCode ordinals, so reordering that enum changes the codes. A
        // result under an old code then finds no listener.
        Intent intent = new Intent(activity, screen);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, code.ordinal(), listener);
        // Runs right after the start, because overridePendingTransition only applies to the start
        // that just happened.
        activity.playEnterAnimation();
    }
}
