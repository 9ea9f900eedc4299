/*
 * Shows the raw text of a QR code that could not be used for binding, passed in the Scan_Result
 * extra; the bar back button closes the screen.
 */
package com.pelrelio.activity.addDevice.scan_bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

public class ScanFailedActivity extends BaseActivity {

    String scanResult;

    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_failed);
        scanResult = getIntent().getExtras().getString("Scan_Result", "");
        if (TextUtils.isEmpty(scanResult)) {
            // finish() does not end onCreate, so initViews still runs and shows the empty text
            // before the screen closes.
            finish();
        }
        initViews();
    }

    private void initViews() {
        setBarTitle(R.string.scan_result);
        bindClick(R.id.btn_bar_back);
        resultText = findViewById(R.id.tv_scan_content);
        resultText.setText(scanResult);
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
}
