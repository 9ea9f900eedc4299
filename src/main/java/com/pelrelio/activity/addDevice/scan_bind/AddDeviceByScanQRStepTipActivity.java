/*
 * Shows the step instructions for binding a device by scanning a QR code. The bar back button
 * leaves the screen, and the next button starts the bind flow. When that flow ends with result 1
 * or 2, this screen reports result 1 to its own caller and closes, so the caller sees a single
 * success code.
 */
package com.pelrelio.activity.addDevice.scan_bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.args.BindParams;
import com.pelrelio.base.BaseActivity;

/**
 * 类描述：扫描二维码绑定流程 步骤说明
 * <p>
 */
public class AddDeviceByScanQRStepTipActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_by_scan_qrstep_tip);
        initViews();
    }

    private void initViews() {
        //顶部标题栏
        setBarTitle(R.string.add_scan_qr);
        bindClick(R.id.btn_bar_back);
        bindClick(R.id.vNext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.vNext:
                BindParams request = new BindParams(0, 3);
                ActivityLauncher.startBind(this, request, new ActivityResultListener() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        // Any other result leaves this screen open so the user can start the bind
                        // again.
                        if (resultCode == 1 || resultCode == 2) {
                            setResult(1);
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
