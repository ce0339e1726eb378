/*
 * Robolectric tests of the AR book tab. They cover the shelf of activated books for a signed-in
 * user, opening a book into its chapter list and then the Unity player, opening a card book
 * straight into Unity, and the login prompt when signed out. They also cover the sale list's
 * detail, buy and image entries. Each test starts from a fresh process past the first start, with
 * camera permission granted.
 */
package com.am1105.sdkx.activity.newui.ui.arbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.BookItemActivity;
import com.am1105.sdkx.activity.SaleBookDetailWindow;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.newui.BookMemberCompareActivity;
import com.am1105.sdkx.activity.newui.BuyBookActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.model.OpenItemAction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** The AR book tab: the activated books of this device, opening one, and the login prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ARBookFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit builds a new test instance per test, so each test gets its own host, which openTab
     * launches.
     */
    private final AppHost host = new AppHost(null);

    @Before
    public void start() throws Exception {
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        // The camera permission is granted to the application up front, so every test runs with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Launches the app and taps the AR book navigation item, returning the activity that the click
     * leaves on top.
     */
    private Activity openTab() {
        host.launch();
        return host.click(R.id.navigation_arbook);
    }

    /**
     * Clicks a row of the given RecyclerView: a child of 0 clicks the whole row, any other value
     * clicks the row's child with that id. findViewHolderForAdapterPosition returns null for a row
     * that is not laid out, so the position must be on screen or this throws.
     */
    public static void clickItem(Activity screen, int recycler, int position, int child) {
        View item = ((RecyclerView) screen.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
        (child == 0 ? item : item.findViewById(child)).performClick();
    }

    @Test
    public void shelfShowsTheActivatedBookAndOpensIt() {
        HomeSteps.login("13800000001");
        // The activation code has to exist on the backend before activateBook sends it, or the
        // shelf would stay empty.
        BackendServer.addActivationCode("PHY-1", 1, 3);
        HomeSteps.call(cb -> UserApi.activateBook("PHY-1", "1", 1030, cb));
        Activity tabs = openTab();
        assertTrue(AppHost.texts(tabs).contains("AR物理八年级上册"));
        // A signed-in user with an activated book gets the shelf, and the login layout is hidden.
        assertEquals(View.GONE, tabs.findViewById(R.id.loginLayout).getVisibility());

        // The first shelf row opens BookItemActivity with the book's chapters, and the first
        // chapter row then opens the Unity player.
        clickItem(tabs, R.id.recycleview, 0, 0);
        host.settle();
        assertTrue(host.top() instanceof BookItemActivity);
        List<String> texts = AppHost.texts(host.top());
        assertTrue(texts.toString(), texts.contains("牛顿第一定律"));
        clickItem(host.top(), R.id.list_RecycleView, 0, 0);
        host.settle();
        assertTrue(host.top() instanceof UnityActivity);
    }

    @Test
    public void cardBookOpensInUnity() {
        HomeSteps.login("13800000005");
        // A code for book type 3 makes a card book. Opening it goes straight to UnityActivity,
        // with no chapter list in between, and leaves the card book's JSON in
        // OpenItemAction.mCardBookJson.
        BackendServer.addActivationCode("CARD-1", 3, 2);
        HomeSteps.call(cb -> UserApi.activateBook("CARD-1", "3", 1030, cb));
        clickItem(openTab(), R.id.recycleview, 0, 0);
        host.settle();
        assertTrue(host.top() instanceof UnityActivity);
        assertTrue(OpenItemAction.mCardBookJson.contains("青少年物理AR智能学习卡"));
    }

    @Test
    public void loggedOutShelfAsksForLogin() {
        Activity tabs = openTab();
        // With no session the login layout replaces the shelf list.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.recycleview).getVisibility());
    }

    @Test
    public void saleDetailShowsThatBooksPage() {
        // Sale row 2's detail button opens SaleBookDetailWindow, whose WebView is expected to have
        // loaded that book's own page.
        clickItem(openTab(), R.id.saleRecycleView, 2, R.id.detail);
        host.settle();
        assertTrue(host.top() instanceof SaleBookDetailWindow);
        WebView page = host.top().findViewById(R.id.wvWebView);
        assertEquals("http://mob.arcards.example/chemistry", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void buyingThePrintedBookWithoutWeChatOffersToSaveTheQrCode() {
        // Sale row 1's buy button opens BuyBookActivity. Its submit button carries the
        // save-to-album label, and tapping it brings up the dialog asking for storage permission.
        clickItem(openTab(), R.id.saleRecycleView, 1, R.id.toBuy);
        host.settle();
        assertTrue(host.top() instanceof BuyBookActivity);
        assertEquals("保存至相册", ((TextView) host.top().findViewById(R.id.submitBtn)).getText().toString());
        host.click(R.id.submitBtn);
        assertTrue(HomeSteps.dialogTexts().contains("需要申请存储权限才能分享或保存此图片"));
    }

    @Test
    public void bigSaleImageOpensTheBookMemberComparison() {
        // Sale row 0's large image opens the book member comparison, and its back button returns
        // to NewFirstActivity.
        clickItem(openTab(), R.id.saleRecycleView, 0, R.id.image2);
        host.settle();
        assertTrue(host.top() instanceof BookMemberCompareActivity);
        assertTrue(host.click(R.id.backBtn) instanceof NewFirstActivity);
    }
}
