/*
 * Robolectric tests of the home tab's monthly-update list. It loads more pages as the list is
 * scrolled to its end, and opens a resource, a web page or the customer-service screen from a row.
 * When the server is down it shows an error view with a retry button, and a next page that failed
 * to load is requested again.
 */
package com.am1105.sdkx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.BannerWebActivity;
import com.am1105.sdkx.activity.newui.KefuActivity;
import com.am1105.sdkx.activity.newui.NewItemSceneActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The home tab: monthly updates page by page, opening a resource or a linked page, the no-network view and its retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MonthUpdateFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    @Test
    public void homeTabPagesThroughTheUpdatesAndOpensAResource() {
        AppHost host = HomeSteps.main();
        Activity main = host.top();
        assertTrue(AppHost.texts(main).contains("2026年12月更新"));
        assertTrue(AppHost.texts(main).contains("001 太阳系"));

        RecyclerView list = main.findViewById(R.id.recycleView);
        // Each scroll to the last row makes the list ask for the next page, and settling lets that
        // page arrive. After two rounds an older month's header is present.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("2026年5月更新"));

        // The list goes back to the top so the first month's resource row is bound and can be
        // tapped.
        list.scrollToPosition(0);
        host.settle();
        Activity detail = HomeSteps.tapRow(host, "002 月相变化");
        assertTrue(detail instanceof NewItemSceneActivity);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("002 月相变化"));
    }

    @Test
    public void linkedUpdatesOpenTheirWebPageOrTheCustomerService() throws InterruptedException {
        AppHost host = HomeSteps.main();
        RecyclerView list = host.top().findViewById(R.id.recycleView);
        // Position 12 brings the linked rows into view before they are tapped by text.
        list.scrollToPosition(12);
        host.settle();
        Activity page = HomeSteps.tapRow(host, "科学直播课");
        assertTrue(page instanceof BannerWebActivity);
        // The web row's URL is expected to end with the live page path and the osType and
        // appVersion query.
        assertTrue(page.getIntent().getStringExtra("INTENT_URL").endsWith("/files/live.html?osType=10&appVersion=1.0.0"));
        host.click(R.id.backBtn);

        Thread.sleep(2100); // the list takes one tap each two seconds (wall clock)
        assertTrue(HomeSteps.tapRow(host, "联系老师") instanceof KefuActivity);
    }

    @Test
    public void noServerShowsTheRetryViewAndRetryLoads() {
        // With the server down from the start, the first load fails, so the error layout shows and
        // no resource text appears.
        BackendServer.stop();
        AppHost host = HomeSteps.main();
        View error = host.top().findViewById(R.id.errorLayout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(AppHost.texts(host.top()).contains("001 太阳系"));

        // The server restarts on the rule's port so the URL the app already holds reaches it
        // again, and retry hides the error view and loads the list.
        BackendServer.start(backend.port());
        host.click(R.id.retry_btn);
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(AppHost.texts(host.top()).contains("001 太阳系"));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        AppHost host = HomeSteps.main();
        Activity main = host.top();
        RecyclerView list = main.findViewById(R.id.recycleView);
        // The server stops after the first page, so the next-page request fails.
        BackendServer.stop();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();

        BackendServer.start(backend.port());
        // The list mode binds the rows anew, as the library's footer retry asks again.
        host.click(R.id.shituView);
        // Two more rounds of scrolling to the end load pages again, reaching the June update
        // header.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("2026年6月更新"));
    }
}
