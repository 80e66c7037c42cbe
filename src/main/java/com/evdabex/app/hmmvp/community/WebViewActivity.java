/*
 * Opens the URL from the "viewlink" extra in an in-app WebView with JavaScript on, and titles the
 * screen by the "istranslage" flag.
 */
package com.evdabex.app.hmmvp.community;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

/**
 * Shows a web page in the app (extra "viewlink"); "istranslage" marks a translation.
 */
public class WebViewActivity extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getBooleanExtra("istranslage", false) ? R.string.translate : R.string.app_name);
        WebView web = findViewById(R.id.webview);
        // A WebViewClient is set so that followed links load inside this view instead of being
        // handed to another app.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(getIntent().getStringExtra("viewlink"));
    }
}
