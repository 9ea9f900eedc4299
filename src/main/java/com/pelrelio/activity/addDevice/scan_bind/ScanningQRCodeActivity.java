/*
 * Scans QR codes with the camera and routes each recognised code into the matching device bind
 * flow. The camera opens in onStart and closes in onStop, and spotting starts only once camera
 * permission is granted, either at once in onCreate or later in onRequestPermissionsResult. A
 * decoded text starting with "p:" is parsed, its values are kept in the static scanResultList, and
 * its type and first value choose the bind type and mode passed to ActivityLauncher. Other text
 * opens ScanFailedActivity. Bind result 1 is passed back to this screen's caller as 1, and results
 * 2 and 101 as 101, before the screen closes.
 */
package com.pelrelio.activity.addDevice.scan_bind;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.args.BindParams;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.callback.Callback;
import com.pelrelio.callback.GpsPermissionHelper;
import com.pelrelio.model.ScanResultParser;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickListener;
import com.nordaren.utils.log.DebugLog;

import java.util.List;

public class ScanningQRCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    private QRCodeView qrView;
    private ScanViewHolder viewHolder;
    /**
     * Time of the last back key press that did not close the screen, in ms; starting at 0 makes
     * the first press always just record the time.
     */
    private long lastBackTime = 0;
    /**
     * Kept so openScanFailed can show the exact text that was decoded.
     */
    private String lastScanText = "";
    /**
     * Public and static, so it outlives this instance and can be read from other classes. It is
     * cleared on create and before the two manual flows, so those flows start without values from
     * an earlier scan.
     */
    public static List<String> scanResultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_qrcode);
        viewHolder = new ScanViewHolder(getWindow().getDecorView());
        // Cleared so values from a scan in an earlier instance are not read as current.
        scanResultList = null;

        initViews();
        initListeners();
        //这里需要判断该权限
        requestCameraPermission();
    }

    /**
     * Two manual entry points beside scanning: a wired bind with BindParams(0, 2) and a device
     * chooser.
     */
    private void initListeners() {
        viewHolder.addWiredView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                scanResultList = null;
                BindParams params = new BindParams(0, 2);
                ActivityLauncher.startBind(activity, params, new ActivityResultListener() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        DebugLog.debug("ActionsQRScanActivity", "requestCode:" + requestCode + ", resultCode:" + resultCode);
                        // 1 means bound and is passed on as 1; 2 and 101 are both reported to the
                        // caller as 101. Any other result leaves the scanner open.
                        if (resultCode == 1) {
                            setResult(1);
                            finish();
                            playExitAnimation();
                        } else if (resultCode == 2 || resultCode == 101) {
                            setResult(101);
                            finish();
                            playExitAnimation();
                        }
                    }
                });
            }
        });

        viewHolder.chooseOtherView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                scanResultList = null;
                BindParams params = new BindParams(0);
                ActivityLauncher.startChooseDevice(activity, params, new ActivityResultListener() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        DebugLog.debug("ActionsQRScanActivity", "requestCode:" + requestCode + ", resultCode:" + resultCode);
                        // Only result 1 from the chooser closes the scanner; other results return
                        // to scanning.
                        if (resultCode == 1) {
                            setResult(1);
                            finish();
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        //顶部标题栏
        setBarTitle(R.string.scan_title);
        bindClick(R.id.btn_bar_back);

        //二维码扫描控件
        qrView = findViewById(R.id.zxingview);
        qrView.setDelegate(this);
    }

    @Override
    protected void onRestart() {
        // onStop closed the camera: it is opened again with its frame, and reading starts after
        // 500 ms. onStart follows, and its open then does nothing.
        qrView.startCamera();
        qrView.showScanRect();
        qrView.startSpotDelay(500);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        qrView.startCamera();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stopping the camera here releases it while another screen is in front; onRestart reopens
        // it.
        qrView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrView != null) {
            qrView.stopCamera();
            qrView.onDestroy();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        DebugLog.debug("ActionsQRScanActivity", "result:" + result);
        lastScanText = result;

        //解析扫描到的文本
        if (result.startsWith("p:")) {
            ScanResultParser parser = ScanResultParser.parse(result);
            scanResultList = parser.getValues();

            // getValues().get(0) assumes the parsed code has at least one value. For type Tv, a
            // first value starting with Aw starts the wired bind (action 0, mode 2) with no GPS
            // check. Aa gives mode 1, Ab gives mode 6, and anything else gives mode 0, each
            // starting only after GpsPermissionHelper calls back.
            if (parser.getType().equals("Tv")) {
                if (parser.getValues().get(0).startsWith("Aw")) {// 有线
                    launchAction(0, 2);
                } else {
                    int mode = 0;
                    if (parser.getValues().get(0).startsWith("Aa")) {
                        mode = 1;
                    } else if (parser.getValues().get(0).startsWith("Ab")) {
                        mode = 6;
                    }

                    final int launchMode = mode;
                    GpsPermissionHelper.checkGps(activity, new Callback() {
                        @Override
                        public void onAction() {
                            launchAction(0, launchMode);
                        }
                    });
                }

            } else if (parser.getType().equals("Ts")) {

                // Type Ts is recognised but not bound here; it is shown as a failed scan, like
                // unknown types.
                openScanFailed();

            } else if (parser.getType().equals("Tp")) {
                // For Tp the mode is 1 when the first value starts with Aa and 4 otherwise; the
                // bind uses action 1, which launchAction turns into type 2.
                int mode = 4;
                if (parser.getValues().get(0).startsWith("Aa")) {
                    mode = 1;
                }
                final int launchMode = mode;
                GpsPermissionHelper.checkGps(ScanningQRCodeActivity.this.activity, new Callback() {
                    @Override
                    public void onAction() {
                        launchAction(1, launchMode);
                    }
                });
            } else if (parser.getType().equals("Tl")) {
                // Tl repeats the Tp mode choice but uses action 3, which becomes bind type 1.
                int mode = 4;
                if (parser.getValues().get(0).startsWith("Aa")) {
                    mode = 1;
                }
                final int launchMode = mode;
                GpsPermissionHelper.checkGps(ScanningQRCodeActivity.this.activity, new Callback() {
                    @Override
                    public void onAction() {
                        launchAction(3, launchMode);
                    }
                });
            } else {//不认识
                openScanFailed();
            }
        } else {
            openScanFailed();
        }
    }

    //打开扫描失败界面
    private void openScanFailed() {
        Intent intent = new Intent(this, ScanFailedActivity.class);
        intent.putExtra("Scan_Result", lastScanText);
        // Request code 100 is also used for the camera permission request, but the two results
        // arrive through different callbacks.
        startActivityForResult(intent, 100);
    }

    public void launchAction(int actionType, int mode) {
        // Maps the action code from the scan to the bind type: 0 to 0, 1 to 2 and 3 to 1, while
        // any other value leaves -1. Example: a Tp code calls launchAction(1, 4), so BindParams(2,
        // 4) is sent.
        int type = -1;
        if (actionType == 1) {
            type = 2;
        } else if (actionType == 0) {
            type = 0;
        } else if (actionType == 3) {
            type = 1;
        }

        BindParams params = new BindParams(type, mode);
        ActivityLauncher.startBind(activity, params, new ActivityResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                DebugLog.debug("ActionsQRScanActivity", "requestCode:" + requestCode + ", resultCode:" + resultCode);
                // A result holds one value, so at most one of the two checks matches. 1 is passed
                // on as 1, 2 and 101 as 101, and anything else keeps the scanner open.
                if (resultCode == 1) {
                    setResult(1);
                    finish();
                    playExitAnimation();
                }
                if (resultCode == 101 || resultCode == 2) {
                    setResult(101);
                    finish();
                    playExitAnimation();
                }
            }
        });
    }

    //摄像头错误的回调
    @Override
    public void onScanQRCodeOpenCameraError() {
        DebugLog.error("ActionsQRScanActivity", "open camera error!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Matches the request code from requestCameraPermission. An empty result array, as from an
        // interrupted request, is treated like a denial and closes the scanner. On grant, the scan
        // frame shows and decoding starts after 500 ms.
        if (requestCode == 100) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                qrView.showScanRect();
                qrView.startSpotDelay(500);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        int permissionResult = androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[0]);
        // Without the permission, spotting waits for onRequestPermissionsResult, while onStart
        // still calls startCamera meanwhile.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        } else {
            qrView.showScanRect();
            qrView.startSpotDelay(500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here, so onBackPressed does not run for it. The bar
        // back button calls onBackPressed directly and skips the double-press rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        // Closes only on a second press within 2000 ms. Example: presses at 10000 and 11500 ms
        // close the screen, while at 10000 and 12500 ms the second press only restarts the window.
        if (currentTime - lastBackTime > 2000) {
            lastBackTime = currentTime;
        } else {
            DebugLog.error("ActionsQRScanActivity", "exit application");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the screen's views once from the decor view; initListeners uses addWiredView and
     * chooseOtherView from it.
     */
    private class ScanViewHolder {
        private ZXingView zxingView;
        private ImageButton backButton;
        private FrameLayout rightContainer;
        private AutoFitTextView nextButton;
        private AutoFitTextView titleView;
        private TextView addWiredView;
        private TextView chooseOtherView;

        public ScanViewHolder(View rootView) {
            zxingView = rootView.findViewById(R.id.zxingview);
            backButton = rootView.findViewById(R.id.btn_bar_back);
            rightContainer = rootView.findViewById(R.id.tv_bar_right_container);
            nextButton = rootView.findViewById(R.id.btn_common_title_next);
            titleView = rootView.findViewById(R.id.tv_bar_title);
            addWiredView = rootView.findViewById(R.id.vAddWired);
            chooseOtherView = rootView.findViewById(R.id.vChooseOther);
        }
    }
}
