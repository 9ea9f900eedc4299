/*
 * Fills in the name and uuid at once from the device found locally, then asks the camera for its
 * firmware version and writes it when the answer comes.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmListener;

/**
 * The camera's name, uuid and firmware version (extra "device_camera_id").
 */
public class DeviceInfoActivity extends BaseActivity {

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        setBarTitle(R.string.camera_info);
        bindClick(R.id.btn_bar_back);
        int cameraId = getIntent().getIntExtra("device_camera_id", 0);
        versionText = findViewById(R.id.vInfoVersion);

        XmDevice device = xmSystem.xmFindDevice(cameraId);
        // If no device matches the id, the name and uuid rows keep their layout text.
        if (device != null) {
            ((TextView) findViewById(R.id.vInfoName)).setText(getString(R.string.info_name, device.getmName()));
            ((TextView) findViewById(R.id.vInfoUuid)).setText(getString(R.string.info_uuid, device.getmUuid()));
        }
        xmSystem.xmGetInfoManager(cameraId).xmGetCameraVersion(new OnXmListener() {
            @Override
            public void onSuc(final Object version) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer is cast to String, and the row is written on the UI thread
                        // whichever thread the callback arrives on.
                        versionText.setText(getString(R.string.info_version, (String) version));
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                // Errors that handleError does not recognise show nothing to the user.
                handleError(errInfo.errId, errInfo.errCode);
            }
        });
    }
}
