/*
 * Provides an activity base that runs three payment routes and reports the outcome to subclasses
 * through onPaySuccess and onPayFailed. The Alipay route signs an order string, runs PayTask.payV2
 * on a new thread, and posts the result to handler so the callback and status check run on the
 * handler's thread. The WeChat route sends a prepay request inside Runnables handed to Z and a0,
 * then builds and signs a PayReq, and onNewIntent reads the returned result code. The Google Play
 * route builds a BillingClient in onCreate and tracks the connection in billingReady. Purchased
 * items are consumed before they are sent to ShopApi for verification.
 */
package com.am1105.sdkx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ShopApi;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callback.ResponseCallback;
import app.common.AppConstants;
import app.common.OrderSigner;
import app.common.PayResult;
import app.common.WxPayUtils;
import util.Logger;

import zuo.biao.library.base.BlurActivity;

public abstract class PayBaseActivity extends BlurActivity implements BillingClientStateListener {

    private static final String TAG = "TAG";

    protected int payRequestCode = 2222;
    /**
     * Receives Alipay results posted by payWithAlipayTask; the no-argument Handler constructor
     * binds it to the looper of the thread that builds the activity, so handleMessage runs there
     * rather than on the payment thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and payWithAlipayTask always sets that value.
            if (msg.what == 1) {
                PayMessage payMessage = (PayMessage) msg.obj;
                // The unchecked cast depends on payWithAlipayTask storing the Map returned by
                // payV2 in data.
                PayResult payResult = new PayResult((Map<String, String>) payMessage.data);
                String resultInfo = payResult.getResultInfo();
                String resultStatus = payResult.getResultStatus();

                // The caller's callback runs before the status check, so it sees failures as well
                // as successes.
                payMessage.callback.onPayResult(resultInfo, resultStatus);

                Logger.info("SDK_PAY_FLAG resultStatus:" + resultStatus);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    h0("支付成功");
                } else {
                    h0("支付失败");
                }
            }
        }
    };

    /**
     * Built in onCreate and null before that; queryOwnedPurchases and consumePurchase check for
     * this.
     */
    private BillingClient billingClient;
    /**
     * Set only by the connection callbacks; purchaseProduct refuses to start a purchase while it
     * is false.
     */
    private boolean billingReady = false;

    // google pay
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Receives the results of flows started by launchBillingFlow; onCreate registers it
            // with the client.
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Logger.debug(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));

            // Each purchase in state 1 (purchased, per the inline note) is consumed, and
            // consumption then triggers server verification; purchases in any other state are
            // skipped.
            if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (purchase != null && purchase.getPurchaseState() == 1/* Purchase.PurchaseState.PURCHASED */) {
                        consumePurchase(purchase);
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Logger.debug(TAG, "onPurchasesUpdated: User canceled the purchase");
                h0("支付已取消");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Logger.debug(TAG, "onPurchasesUpdated: The user already owns this item");
                // An owned item has not been consumed yet, so owned purchases are queried again to
                // consume them and allow buying the item again.
                queryOwnedPurchases();
            } else {
                Logger.warn(TAG, "onPurchasesUpdated: other error");
                h0("支付失败");
            }
        }
    };

    /**
     * Consumes purchased in-app items that are still unconsumed. It runs after setup, on every
     * resume and on ITEM_ALREADY_OWNED, and does nothing until the client is connected.
     */
    private void queryOwnedPurchases() {
        if (billingClient != null && billingClient.isReady()) {
            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            builder.setProductType(BillingClient.SkuType.INAPP);
            billingClient.queryPurchasesAsync(builder.build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : list) {
                            if (purchase != null) {
                                // Each purchase has its own try block, so an exception on one does
                                // not stop the others from being consumed.
                                try {
                                    if (purchase.getPurchaseState() == 1/* Purchase.PurchaseState.PURCHASED*/) {
                                        Logger.warn(TAG, "google pay onQueryPurchasesResponse: " + purchase.d());
                                        consumePurchase(purchase);
                                    }

                                } catch (Exception e) {

                                    Logger.warn("google pay callback", e.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Consumes a purchased item and asks the server to verify it only after the consume call
     * answers. Null purchases and purchases not in state 1 return at once.
     */
    private void consumePurchase(final Purchase purchase) {
        if (billingClient == null || purchase == null || purchase.getPurchaseState() != 1/*Purchase.PurchaseState.PURCHASED*/) {
            return;
        }

        Logger.verbose("消耗商品：\n商品id：" + purchase.getSkus() + "\n商品OrderId：" + purchase.getOrderId() + "\ntoken:" + purchase.getPurchaseToken());
        Logger.verbose("消耗商品：" + purchase.a().a());
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String s) {
                // Only ERROR stops verification; any other response code, including non-OK ones,
                // still reaches verifyPurchase.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                    return;
                }

                Logger.verbose("消费成功");
                verifyPurchase(purchase);
            }
        };

        billingClient.consumeAsync(params, listener);
    }

    /**
     * Looks up SKU details for productId and starts the billing flow with orderId for the first
     * entry whose SKU matches. billingClient is used without a null check, so callers must go
     * through the checks in purchaseProduct.
     */
    void startSkuPurchase(final String orderId, final String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        // A null list or a non-OK code means the product cannot be sold here, and
                        // the flow stops.
                        if (skuDetailsList == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Logger.info(result.getDebugMessage());
                            h0("此方式当前环境不可用");
                            return;
                        }
                        for (SkuDetails details : skuDetailsList) {
                            if (productId.equals(details.getSku())) {
                                launchBillingFlow(orderId, details);
                                return;
                            }
                        }

                        // Reached only when the list had no entry whose SKU equals productId.
                        h0("没有查到此商品（code:12131）");
                    }
                }
        );
    }

    ///////////////////////////// Weixin Pay ////////////////////////////
    public static Class<?> payResultClass;

    /**
     * Stores payResultclass in the static payResultClass, then signs the prepay request with the
     * device IP, a nonce and the notify URL. The request runs in the Runnable given to Z, and its
     * map is handled in the Runnable given to a0.
     */
    protected void payWithWxOrder(String orderId, String body, String total, Class<?> payResultclass) {
        payResultClass = payResultclass;

        String ip = WxPayUtils.getDeviceIp(b);
        // A null IP, and below a null signature, become empty strings, so the request always
        // receives non-null values.
        if (ip == null) {
            ip = "";
        }

        String nonceStr = WxPayUtils.generateNonceStr();
        // If the generated nonce is empty, a fixed nonce is used, so the signed request never
        // carries an empty one.
        if (TextUtils.isEmpty(nonceStr)) {
            nonceStr = "5K8264ILTKCH16CQ2502SI8ZNMTM67VS";
        }

        String sign = WxPayUtils.createPayOrderSign(AppConstants.wechatAppId, body, AppConstants.qqAppId, nonceStr, ApiUrls.wxPayNotifyUrl,
                orderId, total, ip, AppConstants.signSecret);
        if (sign == null) {
            sign = "";
        }
        // Final copies are needed because the anonymous Runnable captures these locals.
        final String nonceStr_ = nonceStr;
        final String sign_ = sign;
        final String ip_ = ip;
        Z("wx", new Runnable() {
            @Override
            public void run() {
                final Map<String, String> prepay = ShopApi.requestWeixinPrepay(body, nonceStr_, sign_, orderId, total, ip_);
                a0(new Runnable() {
                    @Override
                    public void run() {
                        H();
                        // Only a null map counts as failure here; a map with no prepay_id still
                        // passes null on to payWithWeChat.
                        if (prepay == null) {
                            h0("error");
                        } else {
                            String prepayId0 = prepay.get("prepay_id");
                            payWithWeChat(AppConstants.wechatAppId, AppConstants.qqAppId, prepayId0, AppConstants.signSecret);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the PayReq for the WeChat app from the prepay id and signs it with a new nonce and
     * timestamp, separate from the ones used for the prepay request.
     */
    public void payWithWeChat(String wechat_appid, String qq_appid, String prepayid, String signSecret) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wechat_appid);
        // Checked first, so no request is built or signed when the client app is missing.
        if (!msgApi.isWXAppInstalled()) {
            h0("请安装微信客户端");
            return;
        }

        PayReq req = new PayReq();
        req.appId = wechat_appid;
        req.partnerId = qq_appid;
        req.prepayId = prepayid;
        // The fixed package value is the one the WeChat app payment request uses.
        req.packageValue = "sign=WXPay";
        req.nonceStr = WxPayUtils.generateNonceStr();
        req.timeStamp = WxPayUtils.currentTimestamp();
        req.sign = WxPayUtils.createAppPaySign(
                req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, signSecret);

        msgApi.sendReq(req);
    }

    //////////////////////////// Weixin Pay end ///////////////////////////

    ///////////////////////////// Ali Pay ////////////////////////////
    public interface PayResultCallback {
        /**
         * Receives the raw result text and status string from payV2 on the handler's thread,
         * before the status check runs.
         */
        void onPayResult(String resultInfo, String resultStatus);
    }

    /**
     * Carries the payV2 result map and the caller's callback together in a single Message.obj.
     */
    public class PayMessage {
        public Object data;
        public PayResultCallback callback;
    }

    /**
     * Called when server verification of a Google purchase reports an updated order, and when the
     * WeChat result code is 0.
     */
    protected abstract void onPaySuccess();

    /**
     * Called from onNewIntent for any WeChat code except 0, including the -1 default used when the
     * extra is missing.
     */
    protected abstract void onPayFailed();

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result goes
     * back through handler.
     */
    protected void payWithAlipayTask(final String orderInfo, final PayResultCallback callback) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayBaseActivity.this.b);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // what is set to 1 because that is the only case the handler handles.
                Message msg = new Message();
                msg.what = 1;
                PayMessage payMessage = new PayMessage();
                payMessage.data = result;
                payMessage.callback = callback;
                msg.obj = payMessage;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds the order parameter map, turns it into a string and adds its signature, so orderInfo
     * is the parameter string, then &, then the signed part.
     */
    protected void payWithAlipay(String orderId, String body, String price,
                                 String subject, String notifyUrl, PayResultCallback callback) {
        Map<String, String> params = OrderSigner.buildOrderParamMap(orderId, price, subject, body, notifyUrl, true);

        String orderParam = OrderSigner.buildOrderParam(params);
        String sign = OrderSigner.getSign(params, "YOUR_ALIPAY_RSA_PRIVATE_KEY", true);

        final String orderInfo = orderParam + "&" + sign;

        payWithAlipayTask(orderInfo, callback);
    }
    //////////////////////////// Ali Pay end ///////////////////////////

    ///////////////////////////// google pay ////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 谷歌
        billingClient = BillingClient.newBuilder(b)
                .setListener(this.purchaseListener)
                .enablePendingPurchases()
                .build();
        // Called after the client is built because it needs billingClient; the result of the
        // connection arrives at onBillingSetupFinished.
        connectBilling();
    }

    /**
     * Starts a Google Play purchase. It stops when the client is not connected or productId is
     * empty, and otherwise queries SKU details asynchronously.
     */
    public void purchaseProduct(String productId, String orderId) {
        H();

        if (!billingReady || billingClient == null) {
            h0("Google Pay不可用");
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            h0("没有查到此商品（code:12131）");
            return;
        }

        startSkuPurchase(orderId, productId);
    }

    /**
     * Passes this activity as the state listener, so setup and disconnect events arrive at the two
     * callbacks below.
     */
    void connectBilling() {
        billingClient.startConnection(this);
    }

    /**
     * Opens the purchase screen for the matched SKU with orderId attached; the outcome arrives at
     * purchaseListener.
     */
    void launchBillingFlow(String orderId, SkuDetails skuDetails) {
        billingClient.launchBillingFlow(b, BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).b(orderId).build());
    }

    /**
     * Sends the first SKU and the purchase token for server checking, which requires getSkus to be
     * non-empty. onPaySuccess runs only when the response reports that the order was updated.
     */
    void verifyPurchase(final Purchase purchase) {
        ShopApi.verifyGooglePay(purchase.getSkus().get(0), purchase.getPurchaseToken(), 1000011, new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, Boolean updateOrder) {
                if (updateOrder) {
                    onPaySuccess();
                }
            }
        });
    }

    @Override // From BillingClientStateListener
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Logger.debug(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        // On OK the client is marked ready, and purchases left over from earlier sessions are
        // consumed right away.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingReady = true;

            queryOwnedPurchases();
        } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            billingReady = false;
            billingClient.startConnection(this);
        } else {
            billingReady = false;
        }
    }

    @Override // From BillingClientStateListener
    public void onBillingServiceDisconnected() {
        billingReady = false;
        // Marks the client not ready first, so purchaseProduct refuses purchases until setup
        // succeeds again.
        billingClient.startConnection(this);
    }
    //////////////////////////// google pay end ///////////////////////////

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        H();

        // 微信付款结果 code
        // 0 成功
        int code = intent.getIntExtra("code", -1);

        Logger.info("微信支付结果：" + code);

        if (code == 0) {
            onPaySuccess();
        } else {
            onPayFailed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume so that purchases finished while the activity was away get
        // consumed. It does nothing until the asynchronous connection has finished.
        queryOwnedPurchases();
    }
}
