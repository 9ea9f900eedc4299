package com.pelrelio.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.SslWebViewClient;

/**
 * A help page: the manual address (a setting) with the page named by the "index" extra, shown
 * through SslWebViewClient, which only talks to the server holding the pinned certificate. The
 * video link opens in the phone's viewer; refusing a bad certificate closes the page.
 */
public class ActivityManual extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        setBarTitle(R.string.help);
        bindClick(R.id.btn_bar_back);
        webView = findViewById(R.id.wv_manual);
        // JavaScript is on for the help pages. The client still decides which server they load
        // from.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SslWebViewClient(this, new SslWebViewClient.WebViewListener() {
            @Override
            public void onUrlRequested(String url) {
                // Links the client hands back leave the web view and open in an app the system
                // picks.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            @Override
            public void onCancelled() {
                finish();
            }
        }));
        // A missing "index" extra appends the text "null" to the address.
        webView.loadUrl(getString(R.string.manual_url) + getIntent().getStringExtra("index"));
    }
}
