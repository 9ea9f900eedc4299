/*
 * Lists the channel rows, checks the one the base station reports, and sets the row the user
 * picks. The current channel is read on a background thread and checked through runOnUiThread. A
 * pick calls xmSetBaseStationChannel; on success it returns the channel to the caller and closes.
 */
package com.pelrelio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.model.XmBaseStationControl;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.thread.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The base station's wireless channel (extra "device_camera_id"): the channels 1 to 13 with the
 * current one checked. Picking one sets it on the base station and returns result 5 with the new
 * channel in extra "channel".
 */
public class DevBaseStationChannelSetActivity extends BaseActivity {

    /**
     * Row count. Rows are 1-based channels, so row index i is channel i + 1.
     */
    private static final int CHANNEL_COUNT = 13;

    private int cameraId;
    private ListView channelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_base_station_channel_set);
        setBarTitle(R.string.wireless_channel);
        bindClick(R.id.btn_bar_back);
        // Without the extra, the camera id is 0.
        cameraId = getIntent().getIntExtra("device_camera_id", 0);

        List<String> channels = new ArrayList<>();
        for (int channel = 1; channel <= CHANNEL_COUNT; channel++) {
            channels.add(getString(R.string.channel_row, channel));
        }
        channelList = findViewById(R.id.vChannelList);
        channelList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, channels));
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is channel 1; e.g. the sixth row (position 5) sets channel 6.
                setChannel(position + 1);
            }
        });

        // The state query may wait on the base station, so it runs off the UI thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                XmBaseStationControl control = xmSystem.XmGetBaseStationState(cameraId);
                if (control == null) {
                    // With no state, no row is checked, and the list can still be used to pick a
                    // channel.
                    return;
                }
                // Slot 0 of the control is read as the current channel; channel 6 checks row 5.
                final int channel = control.getValue(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channelList.setItemChecked(channel - 1, true);
                    }
                });
            }
        });
    }

    private void setChannel(final int channel) {
        xmSystem.xmGetInfoManager(cameraId).xmSetBaseStationChannel(channel, new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("channel", channel);
                        // The caller reads result code 5 and the "channel" extra.
                        setResult(5, data);
                        finish();
                        // Comes after finish so that the screen slides out to the right.
                        playExitAnimation();
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                // Only errors that handleError does not report get the generic set-failed toast.
                if (!handleError(errInfo.errId, errInfo.errCode)) {
                    ToastUtil.show(context, R.string.set_fail);
                }
            }
        });
    }
}
