/*
 * Bottom window that displays one NoticeBean passed in under the "notice" extra. A type 10 notice
 * shows its title and HTML content in a WebView set up by setupWebView. A type 20 notice shows
 * only an image loaded with Glide. Tapping that image sends a user without a configured URL to
 * login; otherwise it fetches user info and then opens NewMemberActivity. Other types leave the
 * layout as inflated.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.CommonUtils;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.NewMemberActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.NoticeBean;

import callback.ResponseCallback;

import zuo.biao.library.base.BaseBottomWindow;

public class MessageWindow extends BaseBottomWindow {

    private RelativeLayout textLayout;
    private TextView titleText;
    private WebView webView;
    private NoticeBean notice;
    private ImageView noticeImage;

    public static Intent createIntent(Context context, NoticeBean noticeBean) {
        return new Intent(context, MessageWindow.class).putExtra("notice", noticeBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_window);

        q0();
        o0();
        // Read before the type branches below, which dereference it.
        notice = (NoticeBean) getIntent().getSerializableExtra("notice");

        J(R.id.closebtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = I(R.id.titleText);
        webView = I(R.id.web);
        textLayout = I(R.id.tongzhilayout);

        noticeImage = J(R.id.huodongImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image leads to the membership screen only when DemoApplication reports a
                // configured URL; otherwise login is started.
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin(b);
                } else {
                    UserApi.getUserInfo(1004, new ResponseCallback() {
                        @Override
                        public void onResponse(int statusCode, final String response, Boolean succeed) {
                            // Only replies tagged 1004, the code this call passes, are handled. On
                            // success the response body itself is not used.
                            if (statusCode == 1004) {
                                if (succeed) {
                                    j0(NewMemberActivity.newIntent(b));
                                } else {
                                    h0(response);
                                }
                            }
                        }
                    });
                }
            }
        });

        if (notice.type == 10) {
            titleText.setText(notice.title);
            setupWebView();

            // A style header with zero side padding and 40px bottom padding is put in front of the
            // notice HTML. Every occurrence of the text ffffff in the content becomes 000000, so
            // white colour values render black against the transparent WebView.
            String content = "<html><head><style type=\"text/css\">" +
                    "body{padding-left: 0px;padding-right: 0px;" +
                    "padding-bottom: 40px;}" +
                    "</style></head>" +
                    notice.content.replace("ffffff", "000000");

            // With a null base URL, the HTML is loaded as inline data in UTF-8.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else if (notice.type == 20) {
            // Image notices hide the text layout entirely.
            noticeImage.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(b).load(notice.imageUrl).into(noticeImage);
        }
    }

    @Override
    protected void r0() {

    }

    // 设置WebView的属性
    void setupWebView() {
        // 设置WebView背景色为透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The background drawable is also made fully transparent, on top of the transparent colour
        // set above.
        webView.getBackground().setAlpha(0);

        // 获取WebView的设置
        WebSettings webSettings = webView.getSettings();

        // 启用JavaScript执行
        webSettings.setJavaScriptEnabled(true);

        // 设置默认字体大小
        webSettings.setDefaultFontSize(13);
        webSettings.setDefaultFixedFontSize(13);

        // 调整文本大小，如果设备配置为特定特性
        if (CommonUtils.isTablet(this)) {
            // Tablets get text zoomed to 140 percent; phones keep 100.
            webSettings.setTextZoom(140);
        } else {
            webSettings.setTextZoom(100);
        }

        // 禁用WebView的缩放功能
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        // 禁用文件访问
        webSettings.setAllowFileAccess(false);

        // 禁用表单数据保存
        webSettings.setSaveFormData(false);

        // 设置WebView的布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置WebView的客户端，以处理页面的加载和导航
        webView.setWebViewClient(new WebViewClient() {

            // 重写shouldOverrideUrlLoading方法来决定是否允许加载新的URL
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 交由WebView自身加载新的URL
                return false;
            }
        });

        // 设置WebView的Chrome客户端
        webView.setWebChromeClient(new WebChromeClient());
    }

}
