/*
 * Robolectric test of the plan detail screen. It joins plan 1 for a signed-in account and opens
 * the detail screen from the plan page. It checks the plan title, the progress line and today's
 * resource, then picks tomorrow in the week calendar and checks that the resource list changes to
 * tomorrow's.
 */
package com.am1105.sdkx.activity.newui.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.PlanRig;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** My plan's detail: today's resources, another day's from the week calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlanDetailActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() throws Exception {
        // HomeSteps resets the app to a fresh process state and moves past the first-start screens
        // before every test, so no screen or session carries over between tests.
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
    }

    @Test
    public void showsTheDayPickedInTheWeek() {
        AppHost host = new AppHost(null);
        host.launch();
        PlanRig.signIn("13800000003");
        AtomicReference<Boolean> joined = new AtomicReference<>();
        // The test uses getPlanDetail as the way this account joins plan 1. Only the callback's ok
        // flag is kept, and PlanRig.await blocks on it so the plan exists before the plan page is
        // opened.
        UserApi.getPlanDetail(1, (code, result, ok) -> joined.set(ok));
        assertTrue(PlanRig.await(joined));
        PlanRig.openPlanPage(host);

        PlanDetailActivity detail = (PlanDetailActivity) host.click(R.id.planDetailBtn);
        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.toString(), texts.contains("七年级科普入门"));
        assertTrue(texts.contains("已完成 0 / 3 天"));
        assertTrue(texts.contains("001 太阳系"));

        ViewGroup week = detail.findViewById(R.id.weekCalendar);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Joda numbers days 1 (Monday) to 7 (Sunday), and that number is used as the calendar
        // child index. If tomorrow is Monday (index 1), today is Sunday, so child 8 is clicked
        // first and child 1 after it. On any other day, only the single click on tomorrow's index
        // happens.
        if (tomorrow.getDayOfWeek() == 1) {
            week.getChildAt(8).performClick();
        }
        week.getChildAt(tomorrow.getDayOfWeek()).performClick();
        // Settling lets the load started by the calendar click finish before the texts are read
        // again.
        host.settle();

        texts = AppHost.texts(detail);
        assertTrue(texts.toString(), texts.contains("002 月相变化"));
        assertFalse(texts.contains("001 太阳系"));
    }
}
