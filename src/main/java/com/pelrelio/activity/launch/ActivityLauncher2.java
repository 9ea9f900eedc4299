package com.pelrelio.activity.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.pelrelio.activity.args.RequestCode;
import com.pelrelio.base.BaseActivity;

/**
 * Opens the system settings screens the app sends the user to.
 */
public class ActivityLauncher2 {

    /**
     * The Wi-Fi settings, for a result that comes back to the page's onActivityResult.
     */
    public static void launch(Fragment host) {
        host.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), RequestCode.REQUEST_DEFAULT.ordinal());
    }

    /**
     * The location settings; the callback hears granted when they return OK, denied otherwise.
     */
    public static void launch(BaseActivity activity, final ActivityCallback callback) {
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
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
