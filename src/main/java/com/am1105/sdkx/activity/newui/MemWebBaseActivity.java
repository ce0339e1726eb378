/*
 * onCreate sets the layout, reads homeUrl, binds the WebView and back button, then turns on
 * JavaScript and DOM storage. onResume and the pay callbacks hand off to the subclass's hooks.
 */
package com.am1105.sdkx.activity.newui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.PayBaseActivity;

/**
 * A payment page shown as a web page: the page at homeUrl (intent extra INTENT_URL) in the WebView
 * "web", with the payment methods of PayBaseActivity. A paid order refreshes the user through
 * refreshUserInfo.
 */
public abstract class MemWebBaseActivity extends PayBaseActivity implements View.OnClickListener {

    public static final String INTENT_URL = "INTENT_URL";

    protected WebView webView;
    protected String homeUrl;

    /** The page's layout; 0 uses activity_mem_web. */
    protected abstract int getLayoutResId();

    /** Runs on every onResume, after the base's own work. */
    protected abstract void onResumeHook();

    protected abstract void refreshUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId();
        setContentView(layout != 0 ? layout : R.layout.activity_mem_web);
        // homeUrl is null when the intent has no INTENT_URL.
        homeUrl = getIntent().getStringExtra(INTENT_URL);
        // bindViews must run after setContentView and before setupWebView, which needs webView
        // found; a layout without web or backBtn makes these calls fail.
        bindViews();
        setupWebView();
    }

    public void bindViews() {
        webView = findViewById(R.id.web);
        // The back button's clicks come to onClick, which does nothing here.
        findViewById(R.id.backBtn).setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
    }

    /** Clicks on the views bindViews registered; subclasses handle them after calling this. */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPaySuccess() {
        // Only success refreshes the user; onPayFailed does nothing.
        refreshUserInfo();
    }

    @Override
    protected void onPayFailed() {
    }

    /** No blurred background behind this page. */
    @Override
    protected int n0() {
        return 0;
    }
}
