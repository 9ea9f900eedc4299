package com.pelrelio.activity.launch;

import android.content.Context;
import android.content.Intent;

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
 * Opens the app's screens with their arguments; the screens started for a result hand it to the
 * listener, each under its own RequestCode.
 */
public class ActivityLauncher {

    /**
     * The bind flow for the device type and bind way in args.
     */
    public static void startBind(BaseActivity activity, BindArgs args, BaseActivity.ActivityResultListener listener) {
        Intent intent = new Intent(activity, BindProcessActivity.class);
        intent.putExtras(args.toBundle());
        activity.startActivityForResult(intent, RequestCode.REQUEST_BIND_PROCESS.ordinal(), listener);
        activity.playEnterAnimation();
    }

    /**
     * The device type picker.
     */
    public static void startChooseDevice(BaseActivity activity, BindArgs args, BaseActivity.ActivityResultListener listener) {
        Intent intent = new Intent(activity, AddDevice_ChoiceTypeActivity.class);
        intent.putExtras(args.toBundle());
        activity.startActivityForResult(intent, RequestCode.REQUEST_BIND_CHOOSE_DEVICE_TYPE.ordinal(), listener);
        activity.playEnterAnimation();
    }

    /**
     * The setup-way picker for the device type in args.
     */
    public static void startChooseWay(BaseActivity activity, BindArgs args, BaseActivity.ActivityResultListener listener) {
        Intent intent = new Intent(activity, AddDeviceChoiceWayActivity.class);
        intent.putExtras(args.toBundle());
        activity.startActivityForResult(intent, RequestCode.REQUEST_BIND_CHOOSE_WAY.ordinal(), listener);
        activity.playEnterAnimation();
    }

    public static void startVoiceAccess(BaseActivity activity, VoiceAccessParams params, BaseActivity.ActivityResultListener listener) {
        Intent intent = new Intent(activity, VoiceAccessActivity.class);
        intent.putExtras(params.toBundle());
        activity.startActivityForResult(intent, RequestCode.REQUEST_VOICE_ACCESS_TYPE.ordinal(), listener);
        activity.playEnterAnimation();
    }

    /**
     * The help page of one voice assistant ("echo", "google", "tmall").
     */
    public static void openVoiceAccessGuide(Context context, String name) {
        Intent intent = new Intent(context, ActivityManual.class);
        intent.putExtra("index", name);
        context.startActivity(intent);
    }

    public static void toChangeOnvifPwd(Context context, DeviceArgs args) {
        Intent intent = new Intent(context, ActivitySettingOnvifChangePwd.class);
        intent.putExtras(args.toBundle());
        context.startActivity(intent);
    }
}
