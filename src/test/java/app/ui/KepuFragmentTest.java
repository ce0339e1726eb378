/*
 * Robolectric tests that host KepuFragment in a bare BaseActivity subclass, with BackendRule
 * serving requests, HomeSteps driving setup and AppHost reading the screen's texts. The first test
 * logs in and activates a resource before attaching the fragment, then checks the listing, the
 * start of ItemActivity and the removal after the confirm dialog. The second attaches the fragment
 * with nobody logged in and checks the toast and the login screen start.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.ItemActivity;
import com.am1105.sdkx.activity.newui.LoginTypeActivity;
import com.am1105.sdkx.activity.newui.ui.arbook.ARBookFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The old institution tab (it was a page of the deprecated FirstActivity): the borrowed resources, opening one, returning one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class KepuFragmentTest {

    /**
     * A JUnit rule field, so BackendRule runs around each test method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** A screen of the app's kind to hold the tab, as FirstActivity's pager did. */
    public static class Host extends zuo.biao.library.base.BaseActivity {
    }

    /**
     * Runs the main looper 50 times with 20 ms sleeps, about 1 s, so background answers can post
     * back and the list can fill; an interrupt ends it early.
     */
    private static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void borrowedResourcesAreListedOpenedAndReturned() throws Exception {
        // The HomeSteps helpers run first and the resource is activated next, so the fragment
        // finds the logged-in state and the activated resource when it attaches.
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        HomeSteps.login("13800000004");
        HomeSteps.call(cb -> UserApi.activateDeviceResource("102", "jg501", cb));
        Host tab = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before settle runs.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KepuFragment()).commitNow();
        settle();
        // The failure message lists every visible text, so a failed run shows what was on screen.
        assertTrue(AppHost.texts(tab).toString(), AppHost.texts(tab).contains("月相变化"));

        // Taps the clickLayout of the first row in rv_sort_right; Robolectric records the
        // ItemActivity start instead of opening it.
        ARBookFragmentTest.clickItem(tab, R.id.rv_sort_right, 0, R.id.clickLayout);
        assertEquals(ItemActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The return button on the same first row asks for confirmation, which is answered with
        // "确定".
        ARBookFragmentTest.clickItem(tab, R.id.rv_sort_right, 0, R.id.returnbtn);
        HomeSteps.tapDialog("确定");
        settle();
        // After the return and another settle, the resource's title must no longer be among the
        // visible texts.
        assertFalse(AppHost.texts(tab).contains("月相变化"));
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        Host tab = Robolectric.buildActivity(Host.class).setup().get();
        // Nobody is logged in before the fragment attaches, so the toast and the login start are
        // checked right away, without settle.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KepuFragment()).commitNow();
        assertEquals("请先登录,才能查看机构借阅！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginTypeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
