/*
 * Runs the AR resource view models against a local BackendServer that starts on a free port before
 * each test and stops after it. One test waits for the top-level categories and checks their codes
 * and names in order. The other refreshes one category page twice and counts refresh broadcasts to
 * show that an unchanged second result sends none.
 */
package arresmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.mellelor.MelleLorCategoryViewModel;

import backend.BackendServer;

import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.CategoryBean;
import com.am1105.sdkx.bean.MelleLorBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The AR resource tab: one page per product category, and the page rebuilt only when its data changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class MelleLorViewModelTest {

    @Before
    public void startBackend() {
        // Port 0 lets the server pick a free port, and the returned port forms the base URL;
        // useServer comes before initBaseUrl in this order.
        ApiUrls.useServer("http://127.0.0.1:" + BackendServer.start(0));
        DemoApplication.getInstance().initBaseUrl();
        NewFirstActivity.appContext = RuntimeEnvironment.getApplication();
        // Static state outlives a single test, so resourceList is reset to null here, and the
        // first refresh in each test then counts as a change.
        FirstActivity.resourceList = null;
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper so callbacks posted
     * there run; on timeout it returns quietly and leaves the assertions to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void eachTopCategoryBecomesATab() throws Exception {
        MelleLorViewModel model = new MelleLorViewModel();
        model.loadResData();
        await(() -> model.getResData().getValue() != null);
        MelleLorBean bean = model.getResData().getValue();
        assertNotNull(bean);
        List<String> tabs = new ArrayList<>();
        for (CategoryBean category : bean.list) {
            tabs.add(category.categorycode + " " + category.categoryname);
        }
        // Tabs follow category codes 1 to 4 in the order the backend returns them.
        assertEquals(List.of("1 科普", "2 初中物理", "3 初中化学", "4 化学元素"), tabs);
    }

    @Test
    public void pageIsRebuiltOnlyWhenItsDataChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MelleLorCategoryViewModel model = new MelleLorCategoryViewModel();
        model.setCategoryKey("科普");

        model.refreshResources();
        // The first refresh fills the static resourceList, which counts as a change and sends one
        // broadcast.
        await(() -> FirstActivity.resourceList != null);
        assertEquals(1, rebuilds(app));

        model.refreshResources();
        // The second refresh waits on the result LiveData instead, because resourceList is already
        // set; identical data must add no broadcast, so the count stays 1.
        await(() -> model.getResult().getValue() != null);
        assertNotNull(model.getResult().getValue());
        assertEquals(1, rebuilds(app));
    }

    private static int rebuilds(Application app) {
        int n = 0;
        // Counts every broadcast this application has sent so far, filtered by action name.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("ACTION_REFRESH_AR_RES_PAGE".equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }
}
