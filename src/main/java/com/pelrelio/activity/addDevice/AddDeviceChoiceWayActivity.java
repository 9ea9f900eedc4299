/*
 * Shows the ways a device can be added to the network and starts the matching bind flow when one
 * is tapped. onCreate reads BindParams from the launching intent. It builds the row list from the
 * device type and from the strings held in ScanningQRCodeActivity.scanResultList, then hands that
 * list to WayAdapter through QuickRecycleHelper. A tapped row reports its way id to
 * wayClickListener, which builds new BindParams, may run the GPS check first, and launches the
 * bind screen through ActivityLauncher with a listener that closes this screen on success. A
 * logout listener registered in onCreate and removed in onDestroy backs out of the screen when the
 * account logs out.
 */
package com.pelrelio.activity.addDevice;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.scan_bind.ScanningQRCodeActivity;
import com.pelrelio.activity.more.ActivityManual;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.args.BindParams;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.callback.Callback;
import com.pelrelio.callback.GpsPermissionHelper;
import com.pelrelio.widget.click.ClickListener;
import com.pelrelio.widget.quick_recycle_adapter.QuickRecycleAdapter;
import com.pelrelio.widget.quick_recycle_adapter.QuickRecycleHelper;
import com.nordaren.core.event.XmSysEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is bindParams from the intent plus titleViews; the row list is derived from them
 * and from the static scan results at build time.
 */
public class AddDeviceChoiceWayActivity extends BaseActivity {

    BindParams bindParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in account the screen leaves at once and returns before the layout, the
        // params and the logout listener are set up, so none of them exist on this path.
        if (xmSystem.xmGetCurAccount() == null) {
            onBackPressed();
            return;
        }
        // Extras carry the keys written by BindParams.toBundle; a missing int key reads as 0, so
        // an absent deviceType falls into the default-ways branch of buildWayList.
        bindParams = new BindParams(getIntent().getExtras());
        setContentView(R.layout.activity_add_device_choice_way);
        initViews();
        bindListeners();
        // Registered only after the views exist; onDestroy removes it again.
        xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(logoutListener);
    }

    private XmSysEvent.OnLogoutedListener logoutListener = new XmSysEvent.OnLogoutedListener() {
        @Override
        public void onLogouted(String userId, String sessionId) {
            // The logout callback does not call onBackPressed itself but posts it to uiHandler, so
            // the back navigation runs from that handler's queue.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    };

    //views
    TitleBarHolder titleViews;

    private void initViews() {
        // Views are looked up from the window's decor view, so this has to run after
        // setContentView.
        titleViews = new TitleBarHolder(getWindow().getDecorView());
        titleViews.middleText.setText(R.string.add_device_type_select);
        List<MultiItemEntity> waysList = buildWayList();
        WayAdapter adapter = new WayAdapter(waysList, wayClickListener);
        // The list is built only here, once; later changes to scanResultList do not change the
        // rows shown.
        QuickRecycleHelper.setup(activity, titleViews.wayList, adapter);
    }

    private List<MultiItemEntity> buildWayList() {
        List<MultiItemEntity> list = new ArrayList<MultiItemEntity>();
        // deviceType 0 gets the ways filtered by scan results, 1 and 2 get a fixed pair, and any
        // other value yields an empty list and so no rows.
        if (bindParams.deviceType == 0) {
            addDefaultWays(list);
        } else if (bindParams.deviceType == 1 || bindParams.deviceType == 2) {
            addFixedWays(list);
        }
        return list;
    }

    private void addFixedWays(List<MultiItemEntity> list) {
        // Fixed ways ignore scan results; id 10 is a smart-mode row that only this list creates,
        // while id 2 reuses the AP branch of wayClickListener.
        list.add(new WayAdapter.WayItem(10, R.drawable.wifi, R.string.iot_smart_mode,
                R.string.add_wifi_tip, R.drawable.connect_device_in_wifi));
        list.add(new WayAdapter.WayItem(2, R.drawable.ap, R.string.iot_ap_mode,
                R.string.phone_connect_to_ipc_wifi, R.drawable.connect_device_in_ap));

        if (list == null || list.size() == 0) {
            finish();
        }
    }

    private void addDefaultWays(List<MultiItemEntity> list) {
        // Each row is added only if isWayAvailable accepts its prefix. Row order is smart, AP,
        // wired, and the ids 0, 2, 1 are what wayClickListener switches on.
        if (isWayAvailable("Ao")) {
            list.add(new WayAdapter.WayItem(0, R.drawable.wifi, R.string.iot_smart_mode,
                    R.string.add_wifi_tip, R.drawable.connect_device_in_wifi));
        }
        if (isWayAvailable("Aa")) {
            list.add(new WayAdapter.WayItem(2, R.drawable.ap, R.string.iot_ap_mode,
                    R.string.add_ap_tip2, R.drawable.connect_device_in_ap));
        }
        if (isWayAvailable("Aw")) {
            list.add(new WayAdapter.WayItem(1, R.drawable.wired, R.string.add_wired,
                    R.string.add_wired_tip, R.drawable.connect_device_in_lan));
        }
        // When no way passes the filter, the user is sent to ScanningQRCodeActivity and this
        // screen finishes. The help row is appended only when at least one way row exists, so it
        // is always last.
        if (list == null || list.size() == 0) {//若配网方式为空
            startActivity(new Intent(this, ScanningQRCodeActivity.class));
            finish();
        } else {
            list.add(new WayAdapter.HelpItem(101, R.string.video_help));
        }
    }

    /**
     * Example: if scanResultList holds one entry starting with "Aa", only "Aa" returns true. With
     * two entries and failedWayAtLast equal to "Ao", "Ao" returns false even if an entry starts
     * with it. A single scan result never drops the failed way, so a lone option stays offered.
     */
    private boolean isWayAvailable(String way) {
        // No scan results at all means no filtering, and every way is offered.
        if (ScanningQRCodeActivity.scanResultList == null) {
            return true;
        }
        if (ScanningQRCodeActivity.scanResultList.size() > 1
                && bindParams.failedWayAtLast.equals(way)) {
            return false;
        }
        if (ScanningQRCodeActivity.scanResultList != null) {
            // The match is by prefix of each scanned string; the first hit returns, so entry order
            // does not matter.
            for (String scanValue : ScanningQRCodeActivity.scanResultList) {
                if (scanValue.startsWith(way)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void bindListeners() {
        // The title bar back button behaves like system back.
        titleViews.leftButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                onBackPressed();
            }
        });
    }

    //actions
    //配网方式点击事件
    WayAdapter.WayClickListener wayClickListener = new WayAdapter.WayClickListener() {
        @Override
        public void onWaySelected(int wayId) {
            // wayId values come from the list rows and are not bindWay values. Row 1 (wired)
            // starts bindWay 2 and row 2 (AP) starts bindWay 1, so this switch is the only place
            // that maps one to the other.
            switch (wayId) {
                case 0: {
                    // The bind flow starts only from the GPS check's callback, so nothing is
                    // launched unless that callback runs. This branch always uses deviceType 0,
                    // whatever the incoming params hold.
                    GpsPermissionHelper.checkGps(activity, new Callback() {
                        @Override
                        public void onAction() {
                            BindParams p = new BindParams(0, 0);
                            ActivityLauncher.startBind(activity, p, new BaseActivity.ActivityResultListener() {
                                @Override
                                public void onResult(int requestCode, int resultCode, Intent data) {
                                    if (resultCode == 1) {
                                        setResult(1);
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                }
                break;

                // Wired binding skips the GPS check. Unlike the other branches, it treats result 2
                // or 101 as success, reports 101 upward and leaves through onBackPressed instead
                // of finish.
                case 1: {
                    BindParams p = new BindParams(0, 2);
                    ActivityLauncher.startBind(activity, p, new BaseActivity.ActivityResultListener() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == 2 || resultCode == 101) {
                                setResult(101);
                                onBackPressed();
                            }
                        }
                    });
                }
                break;

                case 2: {
                    // Keeps the incoming deviceType, so the fixed-way list for types 1 and 2
                    // passes its type on. The params and listener are built before the GPS check
                    // and captured by its callback.
                    BindParams params = new BindParams(bindParams.deviceType, 1);
                    ActivityResultListener listener = new BaseActivity.ActivityResultListener() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == 1) {
                                setResult(1);
                                finish();
                            }
                        }
                    };
                    GpsPermissionHelper.checkGps(activity, new Callback() {
                        @Override
                        public void onAction() {
                            ActivityLauncher.startBind(activity, params, listener);
                        }
                    });
                }
                break;

                case 3: {
                    BindParams p = new BindParams(0, 3);
                    ActivityLauncher.startBind(activity, p, new BaseActivity.ActivityResultListener() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == 1) {
                                setResult(1);
                                finish();
                            }
                        }
                    });
                }
                break;

                case 4: {
                    BindParams p = new BindParams(bindParams.deviceType, 6);
                    ActivityResultListener listener = new BaseActivity.ActivityResultListener() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == 1) {
                                setResult(1);
                                finish();
                            }
                        }
                    };
                    GpsPermissionHelper.checkGps(activity, new Callback() {
                        @Override
                        public void onAction() {
                            ActivityLauncher.startBind(activity, p, listener);
                        }
                    });
                }
                break;

                // Smart mode for the fixed types: the same GPS-gated launch as case 0, but with
                // the incoming deviceType and bindWay 4.
                case 10: {
                    GpsPermissionHelper.checkGps(activity, new Callback() {
                        @Override
                        public void onAction() {
                            BindParams p = new BindParams(bindParams.deviceType, 4);
                            ActivityLauncher.startBind(activity, p, new BaseActivity.ActivityResultListener() {
                                @Override
                                public void onResult(int requestCode, int resultCode, Intent data) {
                                    if (resultCode == 1) {
                                        setResult(1);
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                }
                break;

                // The help row opens the manual at its add-device section and plays the enter
                // transition right after starting it.
                case 101: {
                    Intent intent = new Intent(activity, ActivityManual.class);
                    intent.putExtra("index", "Add_Device");
                    startActivity(intent);
                    playEnterAnimation();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving through the normal activity-result path are collapsed: any of 1, 2 or
        // 101 is reported as 1 and the screen backs out, while other codes leave it open.
        if (resultCode == 1 || resultCode == 2 || resultCode == 101) {
            setResult(1);
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so onDestroy completes; onCreate can
        // return before the listener was ever registered.
        try {
            xmSystem.xmGetSysEventDistributor().unregisterOnLogoutedListener(logoutListener);
        } catch (Exception e) {
        }
    }

    //views
    private static class TitleBarHolder {
        private RelativeLayout titleLayout;
        private ImageButton leftButton;
        private AutoFitTextView middleText;
        private RecyclerView wayList;

        /**
         * Holds the title bar controls and the ways RecyclerView, looked up once from the given
         * root view.
         */
        public TitleBarHolder(View view) {
            titleLayout = view.findViewById(R.id.vTitle);
            leftButton = view.findViewById(R.id.vLeft);
            middleText = view.findViewById(R.id.vMiddle);
            wayList = view.findViewById(R.id.vList);
        }
    }

    //adapter
    private static class WayAdapter extends QuickRecycleAdapter<MultiItemEntity, BaseViewHolder> {

        /**
         * Shared by every row; it receives the wayId of whichever row was tapped.
         */
        WayClickListener listener;

        public WayAdapter(List<MultiItemEntity> items, WayClickListener listener) {
            super(items);
            this.listener = listener;
        }

        @Override
        protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
            // The view type 0 or 1 comes from each item's getItemType, and onCreateDefViewHolder
            // built the matching holder class. Both casts rely on WayItem returning 0 and HelpItem
            // returning 1.
            int viewType = helper.getItemViewType();
            switch (viewType) {
                case 0:
                    bindWayItem((WayViewHolder) helper, (WayItem) item);
                    break;

                case 1:
                    bindHelpItem((HelpViewHolder) helper, (HelpItem) item);
                    break;
            }
        }

        private void bindWayItem(WayViewHolder helper, final WayItem item) {
            helper.icon.setImageResource(item.iconRes);
            helper.modeText.setText(item.titleRes);
            helper.tipText.setText(item.tipRes);
            helper.legendImage.setImageResource(item.legendRes);
            // The whole row layout is the click target, not just the icon or the text.
            helper.allLayout.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    listener.onWaySelected(item.wayId);
                }
            });
        }

        private void bindHelpItem(HelpViewHolder helper, final HelpItem item) {
            helper.contentText.setText(item.textRes);
            // The underline is added to the paint's existing flags.
            helper.contentText.getPaint().setFlags(helper.contentText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
            // The help text is its own click target and reports the help item's wayId, which is
            // 101 as built in addDefaultWays.
            helper.contentText.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    listener.onWaySelected(item.wayId);
                }
            });
        }

        //onCreateViewHolder
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder helper = null;
            // Each view type inflates its own layout and holder subclass and tags the root view
            // with the same type number.
            switch (viewType) {
                case 0:
                    View wayView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_bind_way, parent, false);
                    wayView.setTag(0);
                    helper = new WayViewHolder(wayView);
                    break;

                case 1:
                    View helpView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_bind_way_help, parent, false);
                    helpView.setTag(1);
                    helper = new HelpViewHolder(helpView);
                    break;
            }
            return helper;
        }

        public static class WayViewHolder extends BaseViewHolder {
            private LinearLayout allLayout;
            private ImageView icon;
            private TextView modeText;
            private TextView tipText;
            private ImageView legendImage;

            public WayViewHolder(View itemLayout) {
                super(itemLayout);
                allLayout = itemLayout.findViewById(R.id.vAll);
                icon = itemLayout.findViewById(R.id.vIron);
                modeText = itemLayout.findViewById(R.id.vMode);
                tipText = itemLayout.findViewById(R.id.vTip);
                legendImage = itemLayout.findViewById(R.id.vLegend);
            }
        }

        public static class HelpViewHolder extends BaseViewHolder {
            TextView contentText;

            public HelpViewHolder(View itemLayout) {
                super(itemLayout);
                contentText = itemLayout.findViewById(R.id.tv_content);
            }
        }

        public static class WayItem implements MultiItemEntity {
            int wayId;       //点击时传的参数
            int iconRes;           //icon图标
            int titleRes;          //配网方式标题
            int tipRes;            //提示语
            int legendRes;         //图标

            public WayItem(int wayId, int iconRes, int titleRes, int tipRes, int legendRes) {
                this.wayId = wayId;
                this.iconRes = iconRes;
                this.titleRes = titleRes;
                this.tipRes = tipRes;
                this.legendRes = legendRes;
            }

            /**
             * Type 0 selects the way-row layout and WayViewHolder.
             */
            @Override
            public int getItemType() {
                return 0;
            }
        }

        public static class HelpItem implements MultiItemEntity {
            int wayId;
            int textRes;      //帮助文字

            public HelpItem(int wayId, int textRes) {
                this.wayId = wayId;
                this.textRes = textRes;
            }

            /**
             * Type 1 selects the help layout and HelpViewHolder.
             */
            @Override
            public int getItemType() {
                return 1;
            }
        }

        /**
         * A single callback serves both row kinds; the id alone tells the listener which action to
         * take.
         */
        public interface WayClickListener {
            void onWaySelected(int wayId);
        }

    }
}
