/*
 * Shows a banner URL in a WebView with JavaScript on, and exposes JsBridge as "AndroidApp" so page
 * scripts can close the screen, open customer-service chat or start a member purchase. Each bridge
 * call first runs isBannerOrigin, which compares the scheme and host of the page being loaded with
 * the launch URL. Customer service opens the WeChat chat when the installed WeChat supports it.
 * Otherwise it shows an in-app panel whose QR image can be saved once storage permission is held.
 * onCreate must bind the views before initWebView uses webView, and the pause, resume and destroy
 * callbacks pass through to the WebView.
 */
package com.am1105.sdkx.activity.newui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.Logger;
import util.StringUtil;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.storage.PermissionChecker;

import dialog.PermissionDialog;

import zuo.biao.library.base.BaseActivity;

public class BannerWebActivity extends BaseActivity implements View.OnClickListener {


    protected WebView webView;
    JsBridge jsBridge;
    String url;
    private RelativeLayout kefuPanel;
    private ImageView qrImage;
    private int resourceId;
    /**
     * Volatile because onPageStarted writes it on the UI thread, while WebView calls the
     * JavascriptInterface methods that read it on a background thread.
     */
    private volatile String currentPageUrl;

    public static Intent newIntent(Context context, String url,int resourceId) {
        return new Intent(context, BannerWebActivity.class).putExtra("INTENT_URL", url).putExtra("id",resourceId);
    }

    /**
     * Static, so it outlives this instance. doMemberBuy sets it when it sends the user to login,
     * and every finish clears it.
     */
    public static boolean loginPending = false;

    @Override
    public void finish() {
        loginPending = false;
        super.finish();
    }

    @Override
    public void onBackPressed(){
        // Back first closes the customer-service panel, then steps back through WebView history,
        // and leaves the screen only when there is no history left.
        if (kefuPanel.getVisibility()==View.VISIBLE){
            kefuPanel.setVisibility(View.GONE);
        }else{
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.newPageClose:
            case R.id.newAddPage:
                kefuPanel.setVisibility(View.GONE);
                break;
            case R.id.save:
                // With permission the QR image is saved at once. Without it, the dialog can ask
                // for permission with request code 11, and the image is saved only by a tap made
                // while the permission is held.
                if (PermissionChecker.hasStoragePermission(b)) {
                    CommonUtils.saveViewAsImage(b, qrImage);
                } else {
                    //申请存储权限
                    new PermissionDialog(b, "", "需要申请存储权限才能分享或保存此图片", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int index, boolean requested) {
                            if (requested) {
                                ActivityCompat.requestPermissions(b, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        11);
                            }
                        }
                    }).show();

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_web);

        // The URL is normalized before the emptiness check, so a missing or blank extra closes the
        // screen before any view or WebView is set up.
        url = StringUtil.normalize(getIntent().getStringExtra("INTENT_URL"));

        // -1 marks a launch without a resource id, and the bridge then skips the click report.
        resourceId = getIntent().getIntExtra("id",-1);

        if (!StringUtil.isNotEmpty(url, true)) {
            q = R.anim.null_anim;
            p_3 = R.anim.null_anim;
            // Calling finish inside onCreate skips onStart, onResume and onPause, so only
            // onDestroy runs, and it checks webView for null.
            finish();
            return;
        }

        initViews();
        initWebView();
        afterViews();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed and the field cleared before the superclass tears the
            // activity down.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause to the WebView so it can pause work such as animations while the screen
        // is hidden.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
    }


    public void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();

        jsBridge = new JsBridge();

        // Page scripts reach the bridge as window.AndroidApp, and only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(jsBridge, "AndroidApp");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                H();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at the start of each load, including links loaded through
                // shouldOverrideUrlLoading, so the origin check follows the page actually in view.
                currentPageUrl = url;
                e0("");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView instead of leaving the app, and returning
                // true skips the default handling of that link.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }


    public void initViews() {
        J(R.id.backBtn, this);
        webView = I(R.id.wvWebView);
        ProgressBar progressBar = I(R.id.pbWebView);
        kefuPanel = J(R.id.newAddPage, this);
        RelativeLayout panel = J(R.id.rightPage, this);
        qrImage = I(R.id.qrimg);

        J(R.id.save,this);
        J(R.id.newPageClose,this);
    }

    public void afterViews() {
    }

    /**
     * A match needs the page to have the launch URL's host, ignoring case, and the same scheme.
     * For example, a host that differs only in letter case matches, while an http page under an
     * https launch URL does not. A null page URL, launch URL or launch host yields false.
     */
    private boolean isBannerOrigin() {
        String pageUrl = currentPageUrl;
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri origin = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        return origin.getHost() != null && origin.getHost().equalsIgnoreCase(page.getHost())
                && origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(page.getScheme());
    }

    void showKefuChat() {
        // If WeChat is not installed, or its supported API level is below the one needed for
        // customer-service chat, the in-app panel with the QR image is shown instead.
        IWXAPI api = WXAPIFactory.createWXAPI(b, AppConstants.wechatAppId);
        if (!api.isWXAppInstalled()) {
            kefuPanel.setVisibility(View.VISIBLE);
        } else {
            if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID"; // 企业ID
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 开发者设置的专属客服url
                api.sendReq(req);

            } else {
                kefuPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    public class JsBridge{


        @JavascriptInterface
        public void doBack(){
            if (!isBannerOrigin()) {
                return;
            }
            finish();
        }

        @JavascriptInterface
        public void doKefu(){
            if (!isBannerOrigin()) {
                return;
            }
            Logger.log("doKefu");
            // Moved to the UI thread because bridge calls arrive on a background thread, while
            // showKefuChat changes view visibility.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resourceId!=-1){
                        //上报跳转
                        UserApi.reportBannerClick(resourceId,2,null);
                    }
                    showKefuChat();
                }
            });

        }

        @JavascriptInterface
        public void doMemberBuy(){
            if (!isBannerOrigin()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resourceId!=-1){
                        //上报跳转
                        UserApi.reportBannerClick(resourceId,1,null);
                    }
                }
            });

            // Runs on the bridge thread. Without a configured URL it starts login and raises
            // loginPending. Otherwise it passes the member screen's intent to j0 and closes this
            // screen.
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin(b);
                loginPending = true;
            } else {
                j0(NewMemberActivity.newIntent(b));
                finish();
            }
        }

    }

}
