/*
 * Reads the volume once to place the slider, and sends the slider's value to the camera only when
 * a drag ends. Both the read and the writes go through one info manager for the camera id.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.widget.SeekBar;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;

/**
 * The camera's speaker volume (extra "device_camera_id"): a slider that shows the camera's volume
 * and sets it when the user lets go.
 */
public class DeviceSoundControlActivity extends BaseActivity {

    /**
     * Kept so that the initial read and every later write use the same manager.
     */
    private IXmInfoManager infoManager;
    private SeekBar volumeBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_sound_control);
        setBarTitle(R.string.volume);
        bindClick(R.id.btn_bar_back);
        // Camera id 0 is used when the extra is missing.
        infoManager = xmSystem.xmGetInfoManager(getIntent().getIntExtra("device_camera_id", 0));
        volumeBar = findViewById(R.id.vVolumeBar);

        infoManager.xmGetVolume(new OnXmListener() {
            @Override
            public void onSuc(final Object volume) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer is cast to Integer and used as the slider progress; SeekBar
                        // clamps values outside its range.
                        volumeBar.setProgress((Integer) volume);
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                handleError(errInfo.errId, errInfo.errCode);
            }
        });

        // Only onStopTrackingTouch sends, so one drag makes one request; the setProgress above is
        // not a touch, so showing the camera's value sends nothing.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                infoManager.xmSetVolume(seekBar.getProgress(), new OnXmSimpleListener() {
                    @Override
                    public void onSuc() {
                    }

                    @Override
                    public void onErr(XmErrInfo errInfo) {
                        // A failed set leaves the slider at its new position, and only errors that
                        // handleError does not recognise get the set-failed toast.
                        if (!handleError(errInfo.errId, errInfo.errCode)) {
                            ToastUtil.show(context, R.string.set_fail);
                        }
                    }
                });
            }
        });
    }
}
