/*
 * Robolectric tests of the question bank page ArQuesCommonFragment. A small subclass supplies the
 * title and category type the page asks for, and the page replaces the main screen's navigation
 * host fragment. Category 2 lists questions under year headers and opens one into
 * NewItemSceneActivity. Category -1 yields the empty-data view, including after the filter panel
 * is opened and confirmed.
 */
package com.am1105.sdkx.activity.newui.ui.arques.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.NewItemSceneActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The question bank page: the app holds no subclass of it and nothing shows it, so the test gives it
 * the subject and category its two hooks ask for and hosts it in the main screen it casts to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class ArQuesCommonFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    /**
     * The fields are package-visible and read on every hook call, so a test can set type before
     * show, for example -1 for a category with no questions.
     */
    public static class Subject extends ArQuesCommonFragment {
        String title = "初中物理";
        int type = 2;

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected int getCategoryType() {
            return type;
        }
    }

    /**
     * commitNow makes the fragment's view exist before returning. The visible hint is then set as
     * a pager would set it, and settling lets the loads it starts finish. The page is cast to
     * FragmentActivity, so the top activity must be one.
     */
    private static Activity show(AppHost host, Subject page) {
        Activity main = host.top();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, page).commitNow();
        page.setUserVisibleHint(true);
        host.settle();
        return main;
    }

    @Test
    public void questionsByYearAndOpeningOne() {
        AppHost host = HomeSteps.main();
        Activity main = show(host, new Subject());
        // Category 2 yields two year headers with a question under them. Tapping a question row is
        // expected to open NewItemSceneActivity.
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("2025年试题", "2024年试题", "牛顿第一定律", "光的折射")));
        assertTrue(HomeSteps.tapRow(host, "牛顿第一定律") instanceof NewItemSceneActivity);
    }

    @Test
    public void noCategoryShowsNoQuestions() {
        AppHost host = HomeSteps.main();
        Subject none = new Subject();
        none.type = -1;
        Activity main = show(host, none);
        // Category -1 returns no questions, so no year header text appears and the empty-data
        // label shows.
        assertFalse(AppHost.texts(main).toString().contains("年试题"));
        assertTrue(AppHost.texts(main).contains("暂无数据"));
    }

    @Test
    public void theFilterOpensClosesAndConfirmsWithNoQuestions() {
        AppHost host = HomeSteps.main();
        Subject none = new Subject();
        none.type = -1;
        Activity main = show(host, none);
        // shaixuanView is the filter panel and shaixuanView1 opens it. quedingBtn confirms, which
        // still leaves the empty-data label, and tapping the panel itself hides it again.
        View panel = none.getView().findViewById(R.id.shaixuanView);
        none.getView().findViewById(R.id.shaixuanView1).performClick();
        host.settle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        none.getView().findViewById(R.id.quedingBtn).performClick();
        host.settle();
        assertTrue(AppHost.texts(main).contains("暂无数据"));
        panel.performClick();
        host.settle();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
