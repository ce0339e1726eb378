/*
 * Opens the first hot plan from the plan page list, checks the day-by-day detail texts, and joins
 * the plan. Joining shows a toast and disables the button. The user's own plan list then contains
 * a plan whose sourcePlanId is 1. Leaving and reopening the detail still shows the button disabled
 * with the joined label.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A hot plan's detail, laid out by day, and joining it from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HotPlanDetailActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppHost host = new AppHost(null);

    @Before
    public void newProcess() throws Exception {
        PlanRig.signedIn(host, "13800000002");
    }

    private HotPlanDetailActivity openFirstHotPlan() {
        // openPlanPage returns the plan fragment, and row 0 of its study_plan_recycleview opens
        // the detail screen.
        PlanRig.tapRow(host, PlanRig.openPlanPage(host).getView().findViewById(R.id.study_plan_recycleview), 0);
        return (HotPlanDetailActivity) host.top();
    }

    @Test
    public void joinsAHotPlan() {
        HotPlanDetailActivity detail = openFirstHotPlan();
        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.toString(), texts.contains("七年级科普入门"));
        // The summary line combines the day count, the category and the number of knowledge items.
        assertTrue(texts.contains("3天 · 科普 · 3个知识"));
        assertTrue(texts.contains("第3天"));
        assertTrue(texts.contains("003 细胞结构"));

        host.click(R.id.joinBtn);

        assertEquals("已加入学习计划", ShadowToast.getTextOfLatestToast());
        Button join = detail.findViewById(R.id.joinBtn);
        assertFalse(join.isEnabled());
        AtomicReference<String> mine = new AtomicReference<>();
        // The same ResourceApi call the wizard test uses reads the user's plans.
        ResourceApi.getResourceIndex(1111, 1, (code, result, ok) -> mine.set(result));
        assertTrue(PlanRig.await(mine).contains("\"sourcePlanId\":1"));
    }

    @Test
    public void aPlanUnderWayShowsJoined() {
        openFirstHotPlan();
        host.click(R.id.joinBtn);
        // Going back and opening the plan again gives a new detail instance, so the joined state
        // has to come from somewhere other than the closed screen.
        host.back();

        HotPlanDetailActivity again = openFirstHotPlan();

        Button join = again.findViewById(R.id.joinBtn);
        assertFalse(join.isEnabled());
        assertEquals("已加入学习计划", join.getText().toString());
    }
}
