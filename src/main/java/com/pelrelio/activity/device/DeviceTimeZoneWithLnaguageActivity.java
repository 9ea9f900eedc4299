/*
 * Builds the time zone rows, then asks the camera for its time zone and voice language. Each
 * answer selects the matching row and records the value, and only then attaches that picker's
 * listener. A pick that differs from the recorded value is sent to the camera and recorded on
 * success, so the recorded values follow what the camera last confirmed.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's time zone and the language of its voice prompts (extra "device_camera_id"; the
 * caller also passes the firmware version as "device_camera_version"): two pickers that show the
 * camera's values and set the one the user changes.
 */
public class DeviceTimeZoneWithLnaguageActivity extends BaseActivity {

    /**
     * Whole-hour offsets from -12 to 14, which gives 27 rows.
     */
    private static final int FIRST_TIME_ZONE = -12;
    private static final int LAST_TIME_ZONE = 14;

    private IXmInfoManager infoManager;
    private Spinner timeZoneSpinner;
    private Spinner languageSpinner;
    /**
     * Camera values as last read or confirmed; the listeners compare picks against them.
     */
    private int timeZone;
    private int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_time_zone_language);
        setBarTitle(R.string.time_zone_and_language);
        bindClick(R.id.btn_bar_back);
        infoManager = xmSystem.xmGetInfoManager(getIntent().getIntExtra("device_camera_id", 0));

        List<String> timeZones = new ArrayList<>();
        for (int hours = FIRST_TIME_ZONE; hours <= LAST_TIME_ZONE; hours++) {
            // Row labels, e.g. -5 gives "GMT-5", 0 gives "GMT+0" and 8 gives "GMT+8".
            timeZones.add(hours < 0 ? "GMT" + hours : "GMT+" + hours);
        }
        timeZoneSpinner = findViewById(R.id.vTimeZone);
        timeZoneSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeZones));
        languageSpinner = findViewById(R.id.vLanguage);

        infoManager.xmGetTimeZone(new OnXmListener() {
            @Override
            public void onSuc(final Object value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeZone = (Integer) value;
                        // The row index is the offset minus -12, e.g. offset 8 selects row 20.
                        timeZoneSpinner.setSelection(timeZone - FIRST_TIME_ZONE);
                        // Attached after the selection, so no pick is handled before the camera's
                        // value is known; the equality check in the listener covers a selection
                        // event that still arrives for that row.
                        timeZoneSpinner.setOnItemSelectedListener(timeZoneListener);
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                handleError(errInfo.errId, errInfo.errCode);
            }
        });
        infoManager.xmGetLanguage(new OnXmListener() {
            @Override
            public void onSuc(final Object value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        language = (Integer) value;
                        // The language value is used directly as the row index.
                        languageSpinner.setSelection(language);
                        languageSpinner.setOnItemSelectedListener(languageListener);
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                handleError(errInfo.errId, errInfo.errCode);
            }
        });
    }

    /** Picking the camera's own value (as the picker does when it first shows) sets nothing. */
    private final AdapterView.OnItemSelectedListener timeZoneListener = new PickListener() {
        @Override
        void onPicked(int position) {
            // Reverses the row mapping: row 20 is offset 8.
            final int picked = position + FIRST_TIME_ZONE;
            if (picked == timeZone) {
                return;
            }
            infoManager.xmSetTimeZone(picked, new SetListener() {
                @Override
                public void onSuc() {
                    // Recorded only on success, so after a failed set, picks are still compared
                    // with the old value.
                    timeZone = picked;
                }
            });
        }
    };

    private final AdapterView.OnItemSelectedListener languageListener = new PickListener() {
        @Override
        void onPicked(final int position) {
            if (position == language) {
                return;
            }
            infoManager.xmSetLanguage(position, new SetListener() {
                @Override
                public void onSuc() {
                    // Follows the same rule as the time zone, with the row index as the language
                    // value.
                    language = position;
                }
            });
        }
    };

    /**
     * Reduces OnItemSelectedListener to a single method that takes the row position.
     */
    private abstract static class PickListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onPicked(position);
        }

        /**
         * Clearing the selection sends nothing.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        abstract void onPicked(int position);
    }

    /**
     * An inner rather than static class, because its error path uses the activity's handleError
     * and context; each use supplies its own onSuc, and only errors that handleError does not
     * recognise get the set-failed toast.
     */
    private abstract class SetListener implements OnXmSimpleListener {
        @Override
        public void onErr(XmErrInfo errInfo) {
            if (!handleError(errInfo.errId, errInfo.errCode)) {
                ToastUtil.show(context, R.string.set_fail);
            }
        }
    }
}
