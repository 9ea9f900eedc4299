/*
 * Asks the camera for its memory cards and adds one text row per card to a list that starts empty.
 * The answer is posted to the UI thread before the adapter is touched.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.sysInterface.OnXmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's memory cards (extra "device_camera_id"): one line per card with its free and total
 * size.
 */
public class DeviceTfInfoActivity extends BaseActivity {

    private ArrayAdapter<String> cardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_tf_info);
        setBarTitle(R.string.memory_card);
        bindClick(R.id.btn_bar_back);
        // Starts empty; rows appear only when the answer arrives.
        cardAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.vTfList)).setAdapter(cardAdapter);

        xmSystem.xmGetInfoManager(getIntent().getIntExtra("device_camera_id", 0)).xmGetTFCard(new OnXmListener() {
            @Override
            public void onSuc(final Object cards) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer is taken as a List of XmTFCard; an empty list leaves the
                        // screen blank.
                        for (XmTFCard card : (List<XmTFCard>) cards) {
                            // Each row is tf_card_row filled with the card's index, free size and
                            // total size, in that order.
                            cardAdapter.add(getString(R.string.tf_card_row, card.index, card.freeSize, card.totalSize));
                        }
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                // On error the list stays empty, and only errors that handleError knows are shown.
                handleError(errInfo.errId, errInfo.errCode);
            }
        });
    }
}
