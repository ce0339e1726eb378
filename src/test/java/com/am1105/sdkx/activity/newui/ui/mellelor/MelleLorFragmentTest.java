/*
 * Robolectric test of the AR resources tab. It expects one ViewPager page per subject, each
 * listing resources by category. A coming-soon row only shows a toast, while a normal row opens
 * NewItemSceneActivity. A file placed in external storage under a resource's name then shows up on
 * the clear-cache page under that resource's title.
 */
package com.am1105.sdkx.activity.newui.ui.mellelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.ClearCacheActivity;
import com.am1105.sdkx.activity.MessageWindow;
import com.am1105.sdkx.activity.newui.NewItemSceneActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.storage.ExternalStorage;

/** The AR resources tab: one page per subject, its resources by category, a coming-soon one, opening one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class MelleLorFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    @Test
    public void arTabListsASubjectsResourcesWithTheComingOnesAndOpensOne() throws Exception {
        AppHost host = HomeSteps.main();
        // The first tap on the tab may bring up a MessageWindow, and going back dismisses it so
        // the tab itself is on top.
        if (host.click(R.id.navigation_mellelor) instanceof MessageWindow) {
            host.back();
        }
        Activity main = host.top();
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("科普", "物理", "化学")));
        assertTrue(AppHost.texts(main).contains("001 太阳系"));

        ((ViewPager) main.findViewById(R.id.viewpage)).setCurrentItem(1);
        host.settle();
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("002 牛顿第一定律"));
        // The coming-soon title has no click listener of its own, so the loop climbs its parents
        // to the first view that has one. If no ancestor has a listener, the walk reaches a
        // non-View parent and the cast throws.
        View soon = comingSoon(main.findViewById(R.id.viewpage));
        assertTrue(soon != null);
        while (!soon.hasOnClickListeners()) {
            soon = (View) soon.getParent();
        }
        soon.performClick();
        host.settle();
        assertEquals("知识持续更新中，敬请期待！", ShadowToast.getTextOfLatestToast());
        // The coming-soon row only toasts: no new screen is started, so the main activity stays on
        // top.
        assertTrue(host.top() == main);
        Thread.sleep(2100); // the list takes one tap each two seconds (wall clock)
        Activity detail = HomeSteps.tapRow(host, "牛顿第一定律");
        assertTrue(detail instanceof NewItemSceneActivity);

        // a downloaded resource of the loaded subject is listed on the clear-cache page
        assertTrue(new File(ExternalStorage.getInstance().getExternalDir(), "r201.unity3d").createNewFile());
        detail.startActivity(ClearCacheActivity.newIntent(detail));
        host.settle();
        HomeSteps.await(() -> AppHost.texts(host.top()).contains("牛顿第一定律"));
    }

    /** The shown row of a coming-soon resource (the backend's announcement of an unreleased one). */
    private static View comingSoon(View root) {
        // Depth-first search that returns the first match in child order. isShown is true only
        // when the view and all its ancestors are visible and attached to a window, so hidden rows
        // reusing the same id are skipped.
        if (root.getId() == R.id.titleTextjqqd1 && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = comingSoon(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // No shown coming-soon row anywhere under root gives null.
        return null;
    }
}
