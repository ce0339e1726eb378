/*
 * Shows a bundled PayPal checkout page in a WebView and passes the order between that page and the
 * server. When the page finishes loading, the WebView is made visible and the page's initData
 * function is called with the order id, extra info and amount from the PaypalBean in the launch
 * intent. The page reports back through a bridge object named "obj". On approval, the PayPal order
 * id is sent with the app's order id to ShopApi.verifyPaypal, and the activity finishes with
 * RESULT_OK only if the parsed reply is true. On any other outcome it finishes without calling
 * setResult.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.common.ResponseParser;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.bean.PaypalBean;

import util.Logger;

import zuo.biao.library.base.BaseActivity;

public class PayPalWebActivity extends BaseActivity {

    private PaypalBean payPalBean;

    private WebView webView = null;
    private ProgressBar progressBar;


    // 调用 js 的 initData 方法并传入参数
    private void callInitData(String sdkx_order_id,String extra_info,String amount) {
        // Each value is escaped before it is placed inside the script, so a quote or line break in
        // the order data cannot end the string literal early; for example, it's becomes it\'s.
        sdkx_order_id = escapeJs(sdkx_order_id);
        extra_info = escapeJs(extra_info);
        amount = escapeJs(amount);
        // evaluateJavascript exists from API 19. Older versions run the same call through a
        // javascript: URL, which returns no value.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("initData('"+sdkx_order_id+"','"+extra_info+"','"+amount+"')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //此处为 js 返回的结果
                    new StringBuilder().append("onReceiveValue:").append(value);
                }
            });
        } else {
            webView.loadUrl("javascript:initData('"+sdkx_order_id+"','"+extra_info+"','"+amount+"')");
        }
    }

    // 转义后才能放进 js 的单引号字符串中
    private static String escapeJs(String value) {
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        // Backslashes are doubled first: doing it after the quote step would turn a'b into a\\'b,
        // which closes the string.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    public static Intent createIntent(Context context, PaypalBean obj) {
        // The bean is passed as a Serializable extra under "data", and initView reads it back
        // under the same key.
        return new Intent(context, PayPalWebActivity.class).putExtra("data", obj);
    }

    /**init***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal_web);

        // initView sets up both clients and then starts the page load, so it must run before
        // anything that depends on the page.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        webView = findViewById(R.id.mWebView);
        progressBar = findViewById(R.id.mProgressBar);
        // Kept hidden until onPageFinished, so the page is not shown half loaded.
        webView.setVisibility(View.GONE);
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {

            // 监听当前加载的进度值
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress update and hidden once progress reaches 100,
                // so it is visible only while loading.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }

            }

        });

        // Assigned before loadUrl below, so the bean is already in place when onPageFinished reads
        // it.
        payPalBean = (PaypalBean) getIntent().getSerializableExtra("data");

        //设置WebViewClient 当页面加载完成时触发
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //webview加载完成，调用js的方法，
                webView.setVisibility(View.VISIBLE);
                // This runs after every finished page load, so a reload calls initData again with
                // the same values.
                callInitData(payPalBean.sdkxOrderid,payPalBean.extrainfo,payPalBean.amount);
            }
        });
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        WebSettings webSettings = webView.getSettings();
        //允许使用js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //加载本地html
        webView.loadUrl("file:///android_asset/paypal/index.html");
        //首先要把JS的类传入到网页中
        webView.addJavascriptInterface(new PayJsInterface(), "obj");
    }

    /**
     * Left empty because the order data goes to the page from onPageFinished.
     */
    public void initData() {
    }

    /**点击事件监听*/
    public void initEvent() {

    }

    public class PayJsInterface {

        // 加上JavascriptInterface注解，才允许JS调用该方法
        @JavascriptInterface
        public void onApproveSuccess(String order_id) {
            //支付成功将单号上传服务器
            e0("正在查询支付结果");
            Logger.log(order_id);
            // The app's order id comes from the intent bean and the PayPal order id comes from the
            // page. 10122 is passed through as is.
            ShopApi.verifyPaypal(payPalBean.sdkxOrderid,order_id,
                    10122,new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String msg, Boolean isSuccess) {
                            H();
                            // isSuccess only says whether the request succeeded; the payment
                            // outcome is parsed from msg. A request that succeeds with a true body
                            // is the only path that sets RESULT_OK.
                            if(isSuccess){
                                boolean  iSsuccess = ResponseParser.parseBooleanContent(msg);
                                if(iSsuccess){
                                    h0("支付成功");
                                    setResult(RESULT_OK);
                                    finish();
                                }else{
                                    h0("失败");
                                    finish();
                                }
                            }else{
                                h0("未查到支付结果，如有疑问，请联系微信客服");
                                finish();
                            }
                        }
                    });

        }

        @JavascriptInterface
        public void onApproveFailue(String order_id) {
            //最好在失败的时候将订单信息也传过来
            h0("支付失败");
            // Finishes without setResult, so the caller does not receive RESULT_OK.
            finish();

        }

    }

}
