/*
 * Shows a web page in a bottom window, using the URL passed as a string extra. onCreate calls q0
 * to find the progress view and WebView, then o0 to configure the WebView and load the URL, then
 * p0. A WebViewClient shows the progress view while a page loads and hides it when loading
 * finishes, and it keeps followed links inside this WebView. onDestroy destroys the WebView and
 * drops the reference.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseBottomWindow;

public class SaleBookDetailWindow extends BaseBottomWindow {

    protected WebView webView;
    private View progressView;
    private String url;

    public static Intent createIntent(Context context, String data) {
        // The URL is carried under Intent.EXTRA_INTENT, and onCreate reads it back with the same
        // key.
        return new Intent(context, SaleBookDetailWindow.class).putExtra(Intent.EXTRA_INTENT, data);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_sale_book_detail_window);
        url = getIntent().getStringExtra(Intent.EXTRA_INTENT);
        // q0 must run before o0, because o0 uses webView and progressView, which are only set in
        // q0.
        q0();
        o0();
        p0();
    }

    @Override
    public void o0() {
        super.o0();
            // JavaScript is enabled and the WebView takes focus before any page is loaded.
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.requestFocus();

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The page start and finish callbacks toggle the same progress view, so it
                    // stays visible from the start of each navigation until that page finishes.
                    progressView.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressView.setVisibility(View.VISIBLE);
                }
                //shouldOverrideUrlLoading方法返回true表示当前页面处理，false表示让系统处理。
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded back into this same WebView, so navigation never leaves
                    // this window.
                    webView.loadUrl(url);
                    return true;
                }
            });
            // url comes straight from the intent. If the extra was missing, the null value is
            // passed to loadUrl unchanged.
            webView.loadUrl(url);
    }

    @Override
    protected void r0() {
    }

    @Override
    public void q0() {
        super.q0();
        progressView = I(R.id.pbWebView);
        webView = I(R.id.wvWebView);
        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check and reset make a second call do nothing, and they release the WebView
        // reference once it has been destroyed.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
