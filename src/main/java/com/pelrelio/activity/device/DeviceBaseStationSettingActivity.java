/*
 * Shows and edits the settings of one base station device, chosen by the camera id in the starting
 * intent. onCreate finds the device in the registered DeviceMonitor, observes that monitor, and
 * registers a receiver for upgrade and wired-change broadcasts. Each observer callback re-reads
 * the device and redraws the firmware area. Row clicks open other setting screens or call the
 * device's info manager asynchronously. Most results go through sendHandlerMessage to
 * SettingHandler, which updates the name, closes after deletion, or restores the download icon.
 * onDestroy removes the receiver and the observer.
 */
package com.pelrelio.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.MonitorRegistry;
import com.pelrelio.monitor.WiredDeviceMonitor;
import com.pelrelio.myutil.file.FilePathHelper;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickListener;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.MessageDialog;
import com.nordaren.core.model.XmBaseStationControl;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.ActivityHandler;
import com.nordaren.utils.thread.BackgroundExecutor;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Relies on inherited members such as xmSystem, context, uiHandler, handleError, the loading
 * dialog and the enter and exit animations.
 */
public class DeviceBaseStationSettingActivity extends BaseActivity {
    /**
     * Read once from the "device_camera_id" extra; every request, broadcast and child screen in
     * this class is keyed by it.
     */
    private int cameraId;
    private BaseStationViews views;
    /**
     * Dialogs are rebuilt on each click, so these fields only hold the latest instance; the rename
     * confirm callback reads its input through renameDialog.
     */
    private MessageDialog renameDialog = null, unbindDialog;
    private MessageDialog rebootDialog = null;
    /**
     * Replaced by the monitor observer on each notification, so it may become null after creation;
     * refreshUpdateView and startUpgrade check for that.
     */
    private DeviceItem device;
    private SettingHandler handler;
    /**
     * When true, the first refreshUpdateView call starts the upgrade at once and then clears the
     * flag, so later refreshes from the observer do not start it again.
     */
    private boolean fromUpgrade = false;
    /**
     * Filled from the version callbacks of the language and camera-info rows.
     */
    private String firmwareVersion = "";
    private UpgradeResultReceiver resultReceiver;
    private IXmInfoManager infoManager;
    /**
     * These three views are built in code rather than in the layout, and refreshUpdateView swaps
     * one of them into versionContainer at a time.
     */
    private ImageView downloadIcon;
    private TextView upgradingTip;
    private TextView newestFirmwareText;
    private DeviceMonitor monitor;
    /**
     * Observable.notifyObservers runs update on the notifying thread, so only the device lookup
     * happens here and the view refresh is posted to uiHandler. A null observable is skipped
     * before the cast and lookup.
     */
    private Observer monitorObserver=new Observer() {
        @Override
        public void update(Observable observable, final Object o) {
            if(observable==null)return;
            // getDevice may return null; refreshUpdateView then returns without touching the
            // views.
            device=((DeviceMonitor)observable).getDevice(cameraId);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshUpdateView();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current account the screen closes; deleteLocalSnapshot later needs the
        // account's user name.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_device_base_station_setting);
        views = new BaseStationViews(getWindow().getDecorView());

        // A missing extra yields id 0.
        cameraId = getIntent().getIntExtra("device_camera_id", 0);
        fromUpgrade = getIntent().getBooleanExtra("INTENT_FROM_UPGRADE", false);

        // The observer is added before the device check, so even when the screen finishes just
        // below, onDestroy still has to remove it.
        monitor= (DeviceMonitor) MonitorRegistry.get("TAG_DEV_MONITOR");
        if(monitor!=null){
            monitor.addObserver(monitorObserver);
            device=monitor.getDevice(cameraId);
        }
        // initViews reads the device's name, so the screen cannot be built without a device.
        if(device==null){
            finish();
            return;
        }

        // Fetched once and reused by the camera info, TF card, upgrade, rename and reboot actions.
        infoManager = xmSystem.xmGetInfoManager(cameraId);
        handler = new SettingHandler(this);
        resultReceiver = new UpgradeResultReceiver();
        // Both actions go to UpgradeResultReceiver: an upgrade result shows a toast, and a
        // wired-change success closes this screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelrelio.camera.upgrade_result");
        filter.addAction("com.pelrelio.add.changewired.suc");
        registerReceiver(resultReceiver, filter);


        // Must run after device and infoManager are set, since it reads the name and may start an
        // upgrade when fromUpgrade is true.
        initViews();

        bindClickListeners();
    }

    /**
     * 绑定点击事件监听器
     */
    private void bindClickListeners() {
        views.backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                finish();
                playExitAnimation();
            }
        });

        views.renameRow.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                showRenameDialog();
            }
        });

        views.volumeRow.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                Intent intent = new Intent(context, DeviceSoundControlActivity.class);
                intent.putExtra("device_camera_id", cameraId);
                startActivity(intent);
                playEnterAnimation();
            }
        });


        // The version request uses a fresh info manager lookup rather than the infoManager field;
        // an error and an empty version both end in the connect-timeout toast with no navigation.
        views.languageRow.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                //先获取当前设备的版本号之后，再进行语言设置
                xmSystem.xmGetInfoManager(cameraId)
                        .xmGetCameraVersion(new OnXmListener() {
                            @Override
                            public void onSuc(Object version) {
                                handleVersion((String) version);
                            }

                            @Override
                            public void onErr(XmErrInfo xmErrInfo) {
                                ToastUtil.showLong(context, R.string.connect_timeout);
                            }

                            // The version is stored and passed to the language and time zone
                            // screen as "device_camera_version".
                            public void handleVersion(String version) {
                                firmwareVersion = version;
                                Intent intent = new Intent(context, DeviceTimeZoneWithLnaguageActivity.class);
                                intent.putExtra("device_camera_id", cameraId);
                                if(firmwareVersion.equals("")){
                                    ToastUtil.showLong(context, R.string.connect_timeout);
                                    return;
                                }
                                intent.putExtra("device_camera_version", firmwareVersion);
                                startActivity(intent);
                                playEnterAnimation();
                            }
                        });
            }
        });

        // The loading dialog stays up until either callback dismisses it; errors go to the
        // inherited handleError.
        views.cameraInfoRow.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                showLoadingDialog();
                infoManager.xmGetCameraVersion(new OnXmListener() {
                    @Override
                    public void onSuc(Object version) {
                        handleVersion((String) version);
                    }

                    @Override
                    public void onErr(XmErrInfo xmErrInfo) {
                        dismissLoadingDialog();
                        handleError(xmErrInfo.errId, xmErrInfo.errCode);
                    }

                    public void handleVersion(String version) {
                        firmwareVersion = version;
                        dismissLoadingDialog();
                        // The new screen is started through handler.post rather than directly in
                        // the callback; only the camera id is passed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(
                                        DeviceBaseStationSettingActivity.this,
                                        DeviceInfoActivity.class);
                                intent.putExtra("device_camera_id", cameraId);
                                startActivity(intent);
                                playEnterAnimation();
                            }
                        });
                    }
                });
            }
        });

        // The card list is fetched first so that a missing card produces a toast instead of
        // opening the info screen.
        views.tfInfoRow.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                showLoadingDialog();
                infoManager.xmGetTFCard(new OnXmListener() {
                    @Override
                    public void onSuc(Object cards) {
                        handleTfCards((List<XmTFCard>) cards);
                    }

                    @Override
                    public void onErr(XmErrInfo xmErrInfo) {
                        dismissLoadingDialog();
                        handleError(xmErrInfo.errId, xmErrInfo.errCode);
                    }

                    public void handleTfCards(final List<XmTFCard> tfCards) {
                        dismissLoadingDialog();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty list shows the no-card toast and stays here, while one
                                // or more cards open DeviceTfInfoActivity with request code 0; its
                                // result codes are handled in onActivityResult.
                                if (tfCards.size() == 0) {
                                    ToastUtil.showShort(DeviceBaseStationSettingActivity.this, R.string.no_tf_card_was_detected);
                                } else if (tfCards.size() > 0) {
                                    Intent intent = new Intent(DeviceBaseStationSettingActivity.this, DeviceTfInfoActivity.class);
                                    intent.putExtra("device_camera_id", cameraId);
                                    startActivityForResult(intent, 0);
                                    playEnterAnimation();
                                }
                            }
                        });
                    }
                });
            }
        });

        // Rebooting and deleting both ask for confirmation in a dialog first.
        views.rebootRow.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                showRebootDialog();
            }
        });

        views.deleteRow.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                showUnbindDialog();
            }
        });

        // Request code 100; the channel screen reports a new channel with result code 5 and a
        // "channel" extra, which onActivityResult writes into channelIndexText.
        views.wifiChannelRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceBaseStationSettingActivity.this,
                        DevBaseStationChannelSetActivity.class);
                intent.putExtra("device_camera_id", cameraId);
                startActivityForResult(intent, 100);
                playEnterAnimation();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // 设置顶部标题
        setBarTitle(R.string.device_setting);

        // 设置设备名称
        views.deviceNameText.setText(device.getDeviceInfo()
                .getmName());

        // Built with their texts here and inserted later by refreshUpdateView.
        upgradingTip = new TextView(this);
        upgradingTip.setText(R.string.device_upgrading_tip1);

        newestFirmwareText = new TextView(this);
        newestFirmwareText.setText(getResources()
                .getString(R.string.newest_firmware));
        // Two lines with right and vertical-center gravity so the text sits at the end of the row.
        newestFirmwareText.setLines(2);
        newestFirmwareText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        downloadIcon = new ImageView(this);
        downloadIcon.setImageResource(R.drawable.dev_update_download);
        // SRC_IN keeps the icon's shape and paints it fully in the primary color.
        downloadIcon
                .setColorFilter(new PorterDuffColorFilter(
                        getResources().getColor(R.color.color_primary),
                        PorterDuff.Mode.SRC_IN));
        // Tapping the icon starts the upgrade directly; startUpgrade itself checks online state
        // and the available version.
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUpgrade();
            }
        });
        // Called here so the firmware area is filled on first display, and so a launch with
        // fromUpgrade set begins the upgrade immediately.
        refreshUpdateView();
        loadBaseStationState();
    }

    //加载设备当前信道
    private void loadBaseStationState() {
        // The state query runs on a background executor, and its result is moved to the UI thread
        // before the text is set.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                XmBaseStationControl control = CameraManager.getInstance()
                        .XmGetBaseStationState(cameraId);
                // With no state returned the channel text keeps its layout value.
                if (control == null) {
                    return;
                }
                // The first value of the control is shown as the channel; a value of 6, for
                // example, is written as "6".
                final int channelIndex = control.getValue(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        views.channelIndexText.setText("" + channelIndex);
                    }
                });

            }
        });

    }


    /**
     * Picks one of three views for versionContainer: a newer version that is installing shows
     * upgradingTip, a newer version not yet installing shows downloadIcon at the right, and no
     * newer version shows newestFirmwareText across the width. removeAllViews comes first each
     * time because a view can have only one parent and adding an attached view again throws.
     */
    private void refreshUpdateView() {
        if (device == null) {
            return;
        }
        if (StringUtil.isNotEmpty(device.getNewVersion())) {
            if (device.isUpgrading()) {
                views.versionContainer.removeAllViews();
                views.versionContainer.addView(upgradingTip);
                // The second upgrading tip is toasted only when the device asks for it.
                if (device.shouldShowUpgradeTip()) {
                    ToastUtil.showLong(this, R.string.device_upgrading_tip2);
                }
            } else {
                views.versionContainer.removeAllViews();
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                iconParams.gravity = Gravity.RIGHT;
                views.versionContainer.addView(downloadIcon,
                        iconParams);
            }
        } else {
            views.versionContainer.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            views.versionContainer.addView(newestFirmwareText,
                    params);
        }
        // Runs after the view choice so startUpgrade can replace it with upgradingTip.
        if (fromUpgrade) {
            startUpgrade();
            fromUpgrade = false;
        }


    }

    /**
     * Does nothing when the device is gone or has no new version, and only shows a toast when the
     * device is offline.
     */
    private void startUpgrade() {
        if(device==null){
            return;
        }
        if (device.isOnline()) {
            if (StringUtil.isNotEmpty(device.getNewVersion())) {
                // The tip replaces the download icon before the request is sent; on error the icon
                // is put back.
                views.versionContainer.removeAllViews();
                views.versionContainer.addView(upgradingTip);
                infoManager.xmStartUpgrade(device.getNewVersion(), new OnXmSimpleListener() {

                    @Override
                    public void onErr(XmErrInfo xmErrInfo) {
                        handleError(xmErrInfo.errId, xmErrInfo.errCode);
                        // The view swap is posted to handler rather than done inside the error
                        // callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                views.versionContainer.removeAllViews();
                                views.versionContainer
                                        .addView(downloadIcon);
                            }
                        });

                    }

                    @Override
                    public void onSuc() {
                        // On success this screen only broadcasts the start with the camera id and
                        // an upgrading flag; an upgrade_result broadcast is handled separately by
                        // UpgradeResultReceiver.
                        Intent intent = new Intent();
                        intent.putExtra("device_camera_id", cameraId);
                        intent.putExtra("camera_is_upgrading", true);
                        intent.setAction("com.pelrelio.camera.start.upgrading");
                        sendBroadcast(intent);
                    }
                });
            }
        } else {
            ToastUtil.showShort(this, R.string.camera_is_not_online);
        }
    }

    private void showRebootDialog() {
        // A new dialog is built each time; only the positive button is bound, and it calls
        // rebootCamera.
        rebootDialog = new MessageDialog(this);
        rebootDialog.setTitle(R.string.dialog_title);
        rebootDialog.setMessage(R.string.reboot_camera_tip);
        rebootDialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
            @Override
            public void onConfirm() {
                rebootCamera();
            }
        });
        rebootDialog.show();
    }

    private void showRenameDialog() {
        renameDialog = new MessageDialog(this);
        renameDialog.setTitle(R.string.name_your_camera);
        // The input settings include the special-characters hint, the number 24 and a
        // character-class pattern of punctuation and whitespace; the field starts with the current
        // name.
        renameDialog.setInputConfig(
                        true,
                        getResources().getString(
                                R.string.do_not_support_the_special_characters),
                        24,
                        null,
                        "[~`!@#$%\\^&*\\(\\)_+=-\\?<>,.;:'\"\n\t\\|\\\\/\\[\\]\\{\\}]")
                .setInputText(views.deviceNameText.getText().toString())
                .setPositiveButton(
                        null,
                        new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                String name;
                                // An empty entry falls back to the device's uuid as its name.
                                if (!StringUtil.isNotEmpty(renameDialog
                                        .getInputText())) {
                                    name = xmSystem
                                            .xmFindDevice(cameraId)
                                            .getmUuid();
                                } else {
                                    name = renameDialog
                                            .getInputText();
                                }
                                // 共享设备通过监听器在本地修改名称
                                if(device.getDeviceInfo().getmOwnerType()==3){
                                    // Only a WiredDeviceMonitor can do the local rename; with
                                    // another monitor type nothing happens. Other owner types are
                                    // renamed through the info manager instead.
                                    if(monitor instanceof WiredDeviceMonitor){
                                        ((WiredDeviceMonitor)monitor).renameDevice(device.getDeviceInfo().getmCameraId(),name);
                                        sendHandlerMessage(1, name);
                                    }

                                }else {
                                    showLoadingDialog();
                                    final String finalName = name;
                                    infoManager.xmModifyDeviceName(name, new OnXmSimpleListener() {
                                        @Override
                                        public void onErr(XmErrInfo xmErrInfo) {
                                            dismissLoadingDialog();
                                            // The generic rename failure toast is shown only when
                                            // handleError returns false.
                                            if (!handleError(xmErrInfo.errId, xmErrInfo.errCode)) {
                                                ToastUtil.showShort(DeviceBaseStationSettingActivity.this, R.string.rename_dev_fail);
                                            }
                                        }

                                        @Override
                                        public void onSuc() {
                                            dismissLoadingDialog();
                                            // The name is shown only after the request succeeds,
                                            // by message 1 to SettingHandler.
                                            sendHandlerMessage(1, finalName);
                                        }
                                    });
                                }

                            }
                        });
        renameDialog.show();
    }



    /**
     * Used when the wired-change broadcast arrives.
     */
    private void finishWithChange() {
        finish();
        playExitAnimation();
    }


    /**
     * Receives messages built by sendHandlerMessage and calls onHandleMessage with the activity.
     * msg.what selects the action: 1 sets the name from msg.obj, 10 removes the snapshot and
     * leaves, 13 puts back the download icon.
     */
    private static class SettingHandler extends
            ActivityHandler<DeviceBaseStationSettingActivity> {


        SettingHandler(DeviceBaseStationSettingActivity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(DeviceBaseStationSettingActivity activity,
                Message msg) {
            super.onHandleMessage(activity, msg);
            IXmInfoManager infoManager = CameraManager.getInstance()
                    .xmGetInfoManager(activity.cameraId);
            switch (msg.what) {
                case 1:
                    // 修改名称成功
                    activity.views.deviceNameText.setText(msg.obj.toString());
                    break;

                case 10:
                    // 设备已删除，清除截图并关闭
                    activity.deleteLocalSnapshot();
                    // Leaves the screen only after the snapshot file is handled.
                    activity.onBackPressed();
                    break;
                case 13:
                    // Clearing first avoids adding downloadIcon while it already has a parent.
                    activity.views.versionContainer.removeAllViews();
                    activity.views.versionContainer.addView(activity.downloadIcon);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built through the inherited createDialog. The confirm action picks local removal or a server
     * delete by owner type, and both end with message 10.
     */
    private void showUnbindDialog() {
        unbindDialog = createDialog(R.string.dialog_title, R.string.continue_to_unbind_the_camera,
                null, null, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //解绑共享设备
                        if(device.getDeviceInfo().getmOwnerType()==3){
                            unbindSharedDevice();
                        }else {
                            deleteDevice();
                        }
                    }
                }, null);
        unbindDialog.show();
    }


    /**
     * The snapshot path is the account's device directory plus the camera id and ".jpg"; for
     * camera 42 the file is "<dir>/42.jpg". A missing file is skipped and the delete result is not
     * checked.
     */
    private void deleteLocalSnapshot() {
        String dir = FilePathHelper.getDeviceDir(xmSystem
                .xmGetCurAccount().getmUsername(), cameraId);
        File snapShot = new File(dir + File.separator + cameraId + ".jpg");
        if (snapShot.exists()) {
            snapShot.delete();
        }
    }

    /**
     * Only a WiredDeviceMonitor can remove the device locally; with another monitor type nothing
     * happens and the screen stays open.
     */
    private void unbindSharedDevice(){
        if(monitor instanceof WiredDeviceMonitor){
            ((WiredDeviceMonitor)monitor).removeDevice(cameraId);
            sendHandlerMessage(10, null);
        }
    }

    /**
     * The uuid sent with the request comes from xmFindDevice with the same camera id.
     */
    private void deleteDevice() {
        //向后台请求删除设备
        xmSystem.xmDeleteDevice(cameraId, xmSystem
                .xmFindDevice(cameraId).getmUuid(), new OnXmSimpleListener() {

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                dismissLoadingDialog();
                // As in renaming, the delete failure toast appears only when handleError returns
                // false.
                if (!handleError(xmErrInfo.errId,
                        xmErrInfo.errCode)) {
                    ToastUtil.showShort(DeviceBaseStationSettingActivity.this,
                            R.string.delete_camera_failed);
                }
            }

            @Override
            public void onSuc() {
                dismissLoadingDialog();
                // Message 10 clears the local snapshot and closes the screen.
                sendHandlerMessage(10, null);
            }

        });
    }

    private void rebootCamera() {
        // Returns silently when no info manager was obtained.
        if(infoManager==null)return;
        infoManager.xmIpcReboot(new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                handleError(xmErrInfo.errId, xmErrInfo.errCode);
            }

            @Override
            public void onSuc() {
                //重启成功后主动回退
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setResult(1001);
                                onBackPressed();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * obtainMessage takes a Message from the shared pool, already targeted at handler, and
     * sendToTarget queues it for SettingHandler.onHandleMessage.
     */
    private void sendHandlerMessage(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Registered in onCreate for two actions; any other action is ignored.
     */
    private class UpgradeResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.pelrelio.camera.upgrade_result")) {
                // A missing extra reads as false, so it is reported as a failure.
                boolean success = intent.getBooleanExtra(
                        "camera_upgrading_result", false);
                if (success) {
                    ToastUtil.showShort(DeviceBaseStationSettingActivity.this,
                            R.string.upgrade_success);
                } else {
                    ToastUtil.showShort(DeviceBaseStationSettingActivity.this,
                            R.string.upgrade_failure);
                }
            } else if (intent.getAction().equals(
                    "com.pelrelio.add.changewired.suc")) {
                finishWithChange();
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes are checked whatever the request code: 4 passes 1002 to this screen's
        // caller and leaves, and 5 carries a new channel number.
        if (resultCode == 4) {
            setResult(1002);
            onBackPressed();
        } else if (resultCode == 5) {//修改通道号
            // data must be non-null and hold a "channel" extra when the result is 5.
            Bundle bundle = data.getExtras();
            final int channel = bundle.getInt("channel");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    views.channelIndexText.setText(channel + "");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering throws when the receiver was never registered, which happens when onCreate
        // finished early; the exception is ignored.
        try{
            unregisterReceiver(resultReceiver);
        }catch (Exception e){

        }
        // Needed even after an early finish, because onCreate adds the observer before the device
        // check.
        if(monitor!=null){
            monitor.deleteObserver(monitorObserver);
        }
    }

    /**
     * Holds the views looked up once from the decor view, so the rest of the activity reads them
     * as fields.
     */
    private static class BaseStationViews {
        public ImageButton backButton;
        public FrameLayout rightContainer;
        public AutoFitTextView titleNext;
        public AutoFitTextView titleText;

        public ScrollView scrollView;

        public LinearLayout renameRow;
        public TextView deviceNameText;

        public LinearLayout volumeRow;

        public LinearLayout languageRow;

        public LinearLayout wifiChannelRow;
        public TextView channelIndexText;

        public LinearLayout tfInfoRow;

        public LinearLayout cameraInfoRow;

        public LinearLayout updateRow;
        public FrameLayout versionContainer;



        public RelativeLayout rebootRow;

        public RelativeLayout deleteRow;
        public RecyclerView recyclerView;


        /**
         * Each lookup returns null when the id is absent from the inflated layout, so this must
         * run after setContentView.
         */
        public BaseStationViews(View rootView) {
            backButton = rootView.findViewById(R.id.btn_bar_back);
            rightContainer = rootView
                    .findViewById(R.id.tv_bar_right_container);
            titleNext = rootView
                    .findViewById(R.id.btn_common_title_next);
            titleText = rootView.findViewById(R.id.tv_bar_title);
            scrollView = rootView.findViewById(R.id.scrollview);
            renameRow = rootView.findViewById(R.id.vRename);
            deviceNameText = rootView
                    .findViewById(R.id.vDeviceName);
            volumeRow = rootView.findViewById(R.id.vVolume);
            languageRow = rootView.findViewById(R.id.vLanguageTimezone);
            wifiChannelRow = rootView
                    .findViewById(R.id.vLayoutWifiChannel);
            channelIndexText = rootView
                    .findViewById(R.id.vChannelIndex);
            tfInfoRow = rootView.findViewById(R.id.vTFInfo);
            cameraInfoRow = rootView.findViewById(R.id.vCameraInfo);
            updateRow = rootView
                    .findViewById(R.id.lay_device_update);
            versionContainer = rootView
                    .findViewById(R.id.lay_dev_version);
            rebootRow = rootView.findViewById(R.id.vReboot);
            deleteRow = rootView.findViewById(R.id.vDelete);
            recyclerView = rootView.findViewById(R.id.vRecyclerView);



        }
    }
}
