/*
 * Drives BannerWebActivity in Robolectric, opening the banner page the way the home screens do and
 * calling its "AndroidApp" JavaScript interface directly rather than through page script. The open
 * helper first checks the URL the web view loaded. It then reports a page start and finish on the
 * shadowed WebViewClient, using either the banner's own URL or a page on another host, and that
 * reported page decides whether bridge calls take effect. Signed-out and signed-in member
 * purchases are compared through the static loginPending flag.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A banner's web page and its JS bridge AndroidApp: customer service, member purchase, pages of other hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BannerWebActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        // Runs before every test so each one begins from HomeSteps' fresh-process state; the
        // assertions on the static loginPending flag depend on that starting point.
        HomeSteps.newProcess();
    }

    /** Opens the banner page as the home screens do and lets the web view report the page it loads. */
    private static BannerWebActivity open(AppHost host, String page) {
        String url = ApiUrls.ossUrlRelease + "/files/banner1.html";
        // The intent carries the URL with "?osType=10" appended plus the extra 1, and the next
        // assertion proves the web view loads exactly that string.
        host.top().startActivity(BannerWebActivity.newIntent(host.top(), url + "?osType=10", 1));
        host.settle();
        BannerWebActivity web = (BannerWebActivity) host.top();
        WebView view = web.findViewById(R.id.wvWebView);
        assertEquals(url + "?osType=10", shadowOf(view).getLastLoadedUrl());
        // With page null the client is told the bare banner URL without its query, as the banner's
        // own page; any other URL simulates having navigated away. Start is reported before
        // finish, matching a real load.
        shadowOf(view).getWebViewClient().onPageStarted(view, page == null ? url : page, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, page == null ? url : page);
        return web;
    }

    private static BannerWebActivity.JsBridge bridge(Activity web) {
        // Looks the bridge up under the same name page script uses; the cast fails if a different
        // type is registered under "AndroidApp".
        return (BannerWebActivity.JsBridge) shadowOf((WebView) web.findViewById(R.id.wvWebView)).getJavascriptInterface("AndroidApp");
    }

    @Test
    public void bridgeShowsServiceAndSendsMemberPurchaseThroughLogin() {
        // No login here, so the main screen is signed out and member purchase has to go through
        // login.
        AppHost host = HomeSteps.main();
        BannerWebActivity web = open(host, null);

        bridge(web).doKefu();
        // Every bridge call is followed by settle, so work it posts to the main thread has run
        // before the checks.
        host.settle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.newAddPage).getVisibility());

        bridge(web).doMemberBuy();
        host.settle();
        // The message prints the top class name on failure; matching "Login" in the simple name
        // accepts whichever login screen opens.
        assertTrue(host.top().getClass().getName(), host.top().getClass().getSimpleName().contains("Login"));
        // The static flag records a purchase waiting on login; the signed-in test expects it to
        // stay false.
        assertTrue(BannerWebActivity.loginPending);
    }

    @Test
    public void signedInMemberPurchaseOpensMembershipAndOtherHostsGetNoBridge() {
        HomeSteps.login("13800000003");
        AppHost host = HomeSteps.main();
        // Both bridge calls from a page on another host are expected to do nothing, so the
        // activity is still on top even after doBack.
        BannerWebActivity other = open(host, "http://elsewhere.example/page.html");
        bridge(other).doMemberBuy();
        bridge(other).doBack();
        host.settle();
        assertTrue(host.top() == other);

        BannerWebActivity web = open(host, null);
        bridge(web).doMemberBuy();
        host.settle();
        assertTrue(host.top() instanceof NewMemberActivity);
        // Either state is accepted because settle may already have carried the finish through to
        // destroy.
        assertTrue(web.isFinishing() || web.isDestroyed());
        assertFalse(BannerWebActivity.loginPending);
    }
}
