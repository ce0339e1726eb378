/*
 * Drives the item detail screen end to end under Robolectric, with a test backend supplied by the
 * rule. Each test starts from a fresh process through HomeSteps and reaches the detail by tapping
 * a row on the main screen. From there it clicks through the app as a user would. HomeSteps.await
 * pumps the main looper until an asynchronous answer arrives. The tests cover favouriting, buying
 * with coins, sign-in and balance checks, the AR launch and the element view, plus one direct
 * DownloadManager call.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.ChargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.common.DownloadManager;
import app.common.ResponseParser;

/** The AR knowledge detail: favourite, buy a week with coins, open it in the AR module. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewItemSceneActivityTest {

    /**
     * Gives every test the backend the app's API calls reach, so the purchases and favourites
     * below land on it and can be read back.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        // Starts each test from a new process so nothing left by an earlier test (a signed-in
        // user, cached screens) changes what the detail shows.
        HomeSteps.newProcess();
    }

    /** The logged-out tap left a resource to open after the next sign-in; later tests start without it. */
    @After
    public void noPendingResource() {
        HomeSteps.newProcess();
    }

    /**
     * Runs one backend call and reports whether its answer's content is true, letting a test check
     * server state directly rather than through the UI.
     */
    static boolean backendSays(java.util.function.Consumer<callback.ResponseCallback> call) {
        // A one-element array lets the lambda store the answer, since a local captured by a lambda
        // must be effectively final.
        String[] answer = new String[1];
        // Only the second callback argument, the raw response text, is kept; a null text would
        // leave the await below waiting.
        call.accept((c, r, ok) -> answer[0] = r);
        // The callback may run on a later looper turn, so the main looper is pumped until it has
        // fired.
        HomeSteps.await(() -> answer[0] != null);
        return ResponseParser.isContentTrue(answer[0]);
    }

    @Test
    public void aPluginTheServerLacksIsAFailedDownload() {
        // The download reports through callbacks, so success stores the File and failure stores
        // the Exception in the same slot; either ends the wait.
        Object[] result = new Object[1];
        DownloadManager.getInstance().download(ApiUrls.arCorePluginUrl,
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), "arcore.apk", new DownloadManager.DownloadCallback() {
                    @Override public void onSuccess(File file) { result[0] = file; }
                    @Override public void onFailure(Exception e) { result[0] = e; }
                    @Override public void onProgress(float percent, long totalLength, String speedStr) { }
                });
        HomeSteps.await(() -> result[0] != null);
        // Passing the stored value as the message shows the File in the failure report if the
        // download unexpectedly succeeded.
        assertTrue(String.valueOf(result[0]), result[0] instanceof Exception);
    }

    @Test
    public void favouriteBuyWithCoinsAndOpenInAr() throws Exception {
        // Signs in and buys one coin package first, so the user can afford the purchase made later
        // on this screen.
        HomeSteps.login("13800000001");
        HomeSteps.buyCoins(1);
        AppHost host = HomeSteps.main();
        // The detail page is reached by tapping the row with this title and is expected to show
        // the per-day coin price.
        Activity detail = HomeSteps.tapRow(host, "002 月相变化");
        assertTrue(AppHost.texts(detail).contains("5币/天"));

        ((ToggleButton) detail.findViewById(R.id.collectionBtn)).setChecked(true);
        host.settle();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // Reads back through UserApi that the favourite reached the backend, not just that a toast
        // appeared.
        assertTrue(backendSays(cb -> UserApi.fetchBookPages(102, 1005, cb)));

        // The buy button only reveals the in-page pay panel; the purchase itself happens on the
        // pay button.
        host.click(R.id.buyBtn);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payPage).getVisibility());
        host.click(R.id.paybtn);
        assertEquals("购买成功!!", ShadowToast.getTextOfLatestToast());
        // After the purchase the page shows the remaining coin balance; the full text list is the
        // message if it is missing.
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("55科学币"));

        // Granting camera and storage lets the start button go straight to the AR screen instead
        // of asking for permissions.
        org.robolectric.Shadows.shadowOf(detail.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        Thread.sleep(800); // the screen takes one tap in 800 ms (ClickThrottle)
        // host.click returns the activity that ends up on top, here the AR module.
        assertTrue(host.click(R.id.startBtn) instanceof UnityActivity);
    }

    @Test
    public void buyingNeedsASignedInUserWithEnoughCoins() throws Exception {
        // No user is signed in here, so buying has to send the user to a login screen first.
        AppHost host = HomeSteps.main();
        Activity detail = HomeSteps.tapRow(host, "003 牛顿第一定律");
        Activity login = host.click(R.id.buyBtn);
        // Only the class name is checked for "Login", so any login activity passes.
        assertTrue(login.getClass().getName(), login.getClass().getName().contains("Login"));
        host.back();
        // Backing out of login must return to the very same detail activity instance.
        assertTrue(host.top() == detail);

        // After signing in as a user with no coins, the detail is left and opened again so it
        // shows this user's balance.
        HomeSteps.login("13800000002");
        host.back();
        detail = HomeSteps.tapRow(host, "003 牛顿第一定律");
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("0科学币（余额不足）"));
        host.click(R.id.buyBtn);
        // With too few coins the pay button is disabled, and the charge button is the way on to
        // top up.
        assertFalse(detail.findViewById(R.id.paybtn).isEnabled());
        assertTrue(host.click(R.id.chargePageBtn) instanceof ChargeActivity);
    }

    @Test
    public void anElementShowsItsEntryOfThePeriodicTable() {
        AppHost host = HomeSteps.main();
        // The element is reached through search: the query is submitted and settle lets the
        // results list fill before its row is tapped.
        host.click(R.id.seachBtn);
        ((androidx.appcompat.widget.SearchView) host.top().findViewById(R.id.searchView)).setQuery("氧", true);
        host.settle();
        Activity detail = HomeSteps.tapRow(host, "氧元素");
        assertTrue(detail instanceof NewItemSceneActivity);
        // An element item switches the detail to its element panel, whose texts must include the
        // symbol, pinyin, Latin name, atomic mass and group.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.showTypeElement).getVisibility());
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).containsAll(java.util.Arrays.asList("氧", "yǎng", "O", "Oxygenium", "16.00", "VIA")));
    }
}
