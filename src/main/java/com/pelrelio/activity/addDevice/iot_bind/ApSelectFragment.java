/*
 * Guides the user to join the device's Wi-Fi access point as one step of the add-device flow. It
 * shows a guide video picked from the device category and model (or a still image for model 16), a
 * tip naming the AP prefix, and the current SSID, refreshed on resume. The select button opens the
 * system Wi-Fi settings. Two paths react once SsidValidator.isDeviceAp accepts the current SSID:
 * onActivityResult calls checkApConnected to advance the flow, and ApConnectReceiver starts
 * BindProcessActivity on a connectivity change. The receiver is registered in onViewCreated and
 * removed either by itself or in onDestroyView.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.addDevice.AddDeviceFlowHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.helper.SsidValidator;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myutil.receiver.ReceiverHelper;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.common.button.CommonButton;
import com.nordaren.utils.WifiHelper;
import com.nordaren.utils.log.DebugLog;

public class ApSelectFragment extends BaseFragment {
    ApSelectViews mViews;
    AddDeviceFlowHost mFlowHost;
    AddDeviceHost mHost;
    WifiHelper mWifiHelper;
    MediaController mMediaController;

    ApConnectReceiver mApConnectReceiver;

    @Override
    public void onAttach(Activity lActivity) {
        super.onAttach(lActivity);
        try {
            mHost = (AddDeviceHost) lActivity;
            mFlowHost = (AddDeviceFlowHost) lActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iot_ap_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViews = new ApSelectViews();
        mViews.bindViews(view);
        mViews.moreButton.setVisibility(View.INVISIBLE);
        mViews.titleView.setText(R.string.select_device_wifi);
        setupListeners();
        mWifiHelper = new WifiHelper(mActivity);
        // IPC is tested first, so a host that reports both types gets "IPC365"; a host reporting
        // neither gets an empty prefix in the tip.
        String apNamePrefix = mHost.isIpcDevice() ? "IPC365" : (mHost.isIotDevice() ? "PWIOT" : "");
        mViews.apTipView.setText(String.format(getResources().getString(R.string.iot_select_ap), apNamePrefix));
        // Unregistered by the receiver itself after a match, and again in onDestroyView.
        mApConnectReceiver = new ApConnectReceiver();
        ReceiverHelper.register(mActivity, mApConnectReceiver);

        /**
         * guide video play
         */
        mMediaController = new MediaController(requireContext(), false);
        // The default is the sw video. Category 0 with model 6 picks zsd, and category 1 or 2
        // picks gs; every other combination, such as category 0 with model 1, keeps sw.
        String lPath = "android.resource://" + mActivity.getPackageName() + "/" + R.raw.icon_iot_guide_sw;
        if (mHost.getDeviceType().category == 0) {
            if (mHost.getDeviceType().model == 1) {
                lPath = "android.resource://" + mActivity.getPackageName() + "/" + R.raw.icon_iot_guide_sw;
            } else if (mHost.getDeviceType().model == 6) {
                lPath = "android.resource://" + mActivity.getPackageName() + "/" + R.raw.icon_iot_guide_zsd;
            }
        } else if (mHost.getDeviceType().category == 1 || mHost.getDeviceType().category == 2) {
            lPath = "android.resource://" + mActivity.getPackageName() + "/" + R.raw.icon_iot_guide_gs;
        }
        mViews.videoView.setVideoURI(Uri.parse(lPath));
        mViews.videoView.setMediaController(mMediaController);
        mViews.videoView.seekTo(1);
        mViews.videoView.requestFocus();
        mViews.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // show(0) keeps the controller visible until it is hidden explicitly.
                mMediaController.show(0);
            }
        });
        mViews.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After playback ends the video rewinds to 1 ms and the controls reappear so it
                // can be replayed.
                mViews.videoView.seekTo(1);
                mMediaController.show(0);
            }
        });

        // For model 16 the prepared video is hidden in favour of the image layout and the tip is
        // coloured red.
        if(mHost.getDeviceType().model == 16){
            mViews.videoLayout.setVisibility(View.GONE);
            mViews.imageLayout.setVisibility(View.VISIBLE);
            mViews.apTipView.setTextColor(getResources().getColor(R.color.color_red));
        }
    }

    private void setupListeners() {
        mViews.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the previous flow step instead of finishing the activity.
                mFlowHost.onPrevStep();
            }
        });

        mViews.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user picks the device AP in the system settings; the chosen SSID is shown
                // again in onResume.
                ActivityLauncher.openWifiSettings(ApSelectFragment.this.mContext);
                mActivity.playEnterAnimation();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver may already have unregistered itself in onReceive; unregistering twice
        // throws IllegalArgumentException, which is swallowed here.
        try {
            mActivity.unregisterReceiver(mApConnectReceiver);
        } catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the displayed SSID after the user comes back, for example from the Wi-Fi
        // settings.
        String lSsid = mWifiHelper.getCurrentSsid();
        mViews.ssidView.setText(lSsid);

        mViews.videoView.seekTo(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.d("1234567", "onActivityResult:BindAp");
        checkApConnected();
    }

    /**
     * Advances the flow only when the current SSID passes isDeviceAp; any other network leaves the
     * user on this screen.
     */
    public void checkApConnected() {
        String lSsid = mWifiHelper.getCurrentSsid();
        if (SsidValidator.isDeviceAp(lSsid)) {
            mFlowHost.onNextStep();

        }
    }

    private static class ApSelectViews {
        private RelativeLayout titleLayout;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleView;
        private ImageButton moreButton;
        private TextView apTipView;
        private TextView ssidView;
        private CommonButton selectButton;
        private VideoView videoView;
        private FrameLayout imageLayout;
        private LinearLayout videoLayout;

        public void bindViews(View view) {
            titleLayout = view.findViewById(R.id.vTitleAll);
            backButton = view.findViewById(R.id.btn_bar_back);
            titleIcon = view.findViewById(R.id.iv_title_icon);
            titleView = view.findViewById(R.id.tv_bar_title);
            moreButton = view.findViewById(R.id.vMore);
            apTipView = view.findViewById(R.id.tvApSelectTip);
            ssidView = view.findViewById(R.id.vApSsid);
            selectButton = view.findViewById(R.id.vSelect);
            videoView = view.findViewById(R.id.vVideoView);
            videoLayout = view.findViewById(R.id.ll_video);
            imageLayout = view.findViewById(R.id.fr_img);
        }
    }

    class ApConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String lAction = intent.getAction();
            DebugLog.d("ApConnectReceiver", "action:" + lAction);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(lAction)) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Only a connected Wi-Fi network is checked; mobile-only or disconnected states
                // are ignored.
                if (wifiNetworkInfo.isConnected()) {
                    String lSsid = mWifiHelper.getCurrentSsid();
                    // Non-device networks return early and keep the receiver registered for the
                    // next change.
                    if(!SsidValidator.isDeviceAp(lSsid)) {
                        return;
                    }
                    DebugLog.d("ApConnectReceiver", "ssid:" + lSsid);
                    // Unregistering before the launch stops later connectivity broadcasts from
                    // starting the bind activity again.
                    context.unregisterReceiver(this);
                    try {
                        DebugLog.d("ApConnectReceiver", "startIntent");
                        Intent bindIntent = new Intent(mActivity, BindProcessActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing BindProcessActivity in the
                        // task, clearing activities above it and delivering the intent to that
                        // instance instead of creating a new one.
                        bindIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        bindIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(bindIntent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
