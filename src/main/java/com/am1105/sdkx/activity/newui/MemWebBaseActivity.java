package com.am1105.sdkx.activity.newui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.activity.PayBaseActivity;

/**
 * A payment screen whose body is a web page (the member page on the mobile-web host): it sets the
 * layout, binds the web view, opens the page with JavaScript on, and refreshes the user after a
 * payment. Subclasses bind their own views and set up the page through the hooks.
 */
public abstract class MemWebBaseActivity extends PayBaseActivity implements View.OnClickListener {

    protected WebView webView;
    protected String homeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        setContentView(layoutResId != 0 ? layoutResId : R.layout.activity_mem_web_base);
        homeUrl = ApiUrls.mobUrlRelease + "/huiyuan";
        bindViews();
        setupWebView();
    }

    /** The screen's layout, or 0 for the default one. */
    protected abstract int getLayoutResId();

    public void bindViews() {
        webView = findView(R.id.mWebView);
    }

    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /** Runs on every resume, after the owned purchases are queried again. */
    protected abstract void onResumeHook();

    /** Fetches the user again and shows what changed, e.g. after a payment. */
    protected abstract void refreshUserInfo();

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
    }

    @Override
    protected void onPaySuccess() {
        refreshUserInfo();
    }

    @Override
    protected void onPayFailed() {
        showToast("支付失败");
    }

    @Override
    protected int getBlurViewId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
    }
}
