/*
 * Drives the PayPal checkout screen opened from the membership page and checks how it talks to its
 * web page. The checkout loads a bundled HTML page. Once the page finishes loading, the activity
 * passes it the order number, a label and the price through JavaScript. The page answers through a
 * bridge object. The test plays the web page's part by calling that bridge directly and checks
 * that an approval only counts once the backend has the order as paid.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.PayTypeSelectWindow;
import com.am1105.sdkx.activity.ShopSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.storage.SettingsStore;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayPalWebActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * One host drives the member page, the picker and each checkout, so host.top() follows
     * whichever is in front.
     */
    private final AppHost host = new AppHost(null);

    @Test
    public void checkoutPageGetsTheOrderAndAnApprovalCountsOnlyOncePaid() {
        FirstActivity.memberGroups = "";
        // The cached groups are cleared and the country code is set before the member page is
        // opened, so PayPal is offered and the groups come from the backend.
        SettingsStore.getInstance().setCountryCode("+1");
        ShopSession.login("13800000017");
        Activity page = ShopSession.open(host, NewMemberActivity.newIntent(RuntimeEnvironment.getApplication()));

        PayPalWebActivity checkout = checkout();
        String orderNo = ShopSession.lastOrder("member").getString("orderNumber");
        WebView web = checkout.findViewById(R.id.mWebView);
        assertEquals("file:///android_asset/paypal/index.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no real page, so the test calls the WebView client's page-finished
        // hook itself to trigger the data hand-off.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The order number must be the one just created, with the year card's price of 198 that
        // the member page shows by default.
        assertEquals("initData('" + orderNo + "','测试字段','198')", shadowOf(web).getLastEvaluatedJavascript());

        // Approving while the backend still has the order unpaid gives a failure toast and a
        // cancelled result.
        bridge(web).onApproveSuccess("PAYPAL-1");
        HomeSteps.await(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        // Delivering the checkout's result to the member page must leave it inactive.
        ShopSession.answer(host, checkout);
        assertFalse(ShopSession.lastOrder("member").getBooleanValue("paid"));
        assertTrue(AppHost.texts(page).contains("未开通"));

        checkout = checkout();
        // Marking the newest order paid before the approval makes the same call succeed and the
        // member page show an expiry date.
        BackendServer.markPaid(ShopSession.lastOrder("member").getString("orderNumber"));
        bridge(checkout.findViewById(R.id.mWebView)).onApproveSuccess("PAYPAL-2");
        HomeSteps.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        ShopSession.answer(host, checkout);
        HomeSteps.await(() -> AppHost.texts(page).stream().anyMatch(t -> t.startsWith("有效期至")));
        assertTrue(AppHost.texts(page).stream().anyMatch(t -> t.startsWith("有效期至")));

        checkout = checkout();
        // A failed approval only toasts and closes the checkout; no result is delivered and no
        // order check is made.
        bridge(checkout.findViewById(R.id.mWebView)).onApproveFailue("PAYPAL-3");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(checkout.isFinishing());
    }

    /**
     * Each checkout starts from the member page's buy button and the picker, and so makes a fresh
     * order.
     */
    private PayPalWebActivity checkout() {
        host.click(R.id.buyBtn);
        assertTrue(host.top() instanceof PayTypeSelectWindow);
        ShopSession.answer(host, R.id.paypal);
        return (PayPalWebActivity) host.top();
    }

    private static PayPalWebActivity.PayJsInterface bridge(WebView web) {
        // The activity registers the bridge under the JavaScript name "obj"; the cast fails if
        // that name or type changes.
        return (PayPalWebActivity.PayJsInterface) shadowOf(web).getJavascriptInterface("obj");
    }
}
