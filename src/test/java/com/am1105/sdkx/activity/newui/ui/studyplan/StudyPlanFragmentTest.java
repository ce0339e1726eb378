/*
 * Robolectric tests of the study-plan page. Each test starts signed in through PlanRig. Plans are
 * joined through getPlanDetail or created through createStudyPlan, and the page is opened with
 * PlanRig.openPlanPage. The tests check the hot and running plan lists, a finished plan moving to
 * the ended list, the full hot-plan list, and the five-plan limit. A final test skips the backend
 * and pushes a plan straight into the page's ViewModel to check that a date-only start time still
 * renders.
 */
package com.am1105.sdkx.activity.newui.ui.studyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.bean.StudyPlanBean;
import com.am1105.sdkx.bean.StudyPlanPageBean;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.CreatePlanWindow;
import com.am1105.sdkx.activity.newui.HotPlanListActivity;
import com.am1105.sdkx.activity.newui.PlanRig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.common.ResponseParser;

/** The study-plan page: hot plans and my plans from the backend, all hot plans, finished plans listed as ended, the limit of 5 plans under way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StudyPlanFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppHost host = new AppHost(null);

    @Before
    public void newProcess() throws Exception {
        PlanRig.signedIn(host, "13800000001");
    }

    /**
     * The account joins a plan by fetching its detail. The callback's success flag is what
     * PlanRig.await returns, so false or a missing reply fails the calling assertion.
     */
    private static boolean join(int planId) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        UserApi.getPlanDetail(planId, (code, result, success) -> ok.set(success));
        return PlanRig.await(ok);
    }

    @Test
    public void showsHotPlansAndMyPlanUnderWay() {
        assertTrue(join(1));

        PlanRig.openPlanPage(host);

        List<String> texts = AppHost.texts(host.top());
        assertTrue(texts.toString(), texts.contains("八年级物理预习"));
        // The hot plan card shows its day count and resource summary, and the running plan shows 0
        // of 3 days done with its first resource.
        assertTrue(texts.contains("3天·共3个知识·每天学1个知识"));
        assertTrue(texts.contains("七年级科普入门"));
        assertTrue(texts.toString(), texts.contains("已完成 0 / 3 天"));
        assertTrue(texts.contains("001 太阳系"));
    }

    @Test
    public void aFinishedPlanIsListedAsEnded() {
        assertTrue(join(4));
        AtomicReference<String> mine = new AtomicReference<>();
        // getResourceIndex returns this account's plan list, and the first parsed plan's id is the
        // one just joined. Recording access to resource 202 under that id completes plan 4's only
        // day.
        ResourceApi.getResourceIndex(1111, 1, (code, result, ok) -> mine.set(result));
        UserApi.recordResourceAccess(202, 60, "", "plan", ResponseParser.parseStudyPlanList(PlanRig.await(mine)).get(0).id, false);
        host.settle();

        StudyPlanFragment page = PlanRig.openPlanPage(host);

        // The finished plan has left the under-way container jihuaing and appears once in jihuEnd,
        // at 1 of 1 days done.
        assertEquals(0, ((ViewGroup) page.getView().findViewById(R.id.jihuaing)).getChildCount());
        assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.jihuEnd)).getChildCount());
        assertTrue(AppHost.texts(host.top()).contains("已完成 1 / 1 天"));
        List<String> detail = AppHost.texts(host.click(R.id.planDetailBtn));
        assertTrue(detail.toString(), detail.contains("002 光的折射"));
        // Its detail lists the resource without the not-learned label.
        assertTrue(!detail.contains("未学习"));
    }

    @Test
    public void allHotPlansOpenFromThePage() {
        PlanRig.openPlanPage(host);
        // The page shows only some hot plans, so this plan's title is absent until the full list
        // opens.
        assertTrue(!AppHost.texts(host.top()).contains("光学一日通"));

        HotPlanListActivity all = (HotPlanListActivity) host.click(R.id.toAllJihua);

        List<String> texts = AppHost.texts(all);
        assertTrue(texts.toString(), texts.contains("光学一日通"));
        assertTrue(texts.contains("九年级化学起步"));
        // Row 3 of the full list opens that plan's summary with a single day and a single
        // resource.
        PlanRig.tapRow(host, all.findViewById(R.id.study_plan_recycleview), 3);
        assertTrue(AppHost.texts(host.top()).contains("1天 · 初中物理 · 1个知识"));
    }

    @Test
    public void atMostFivePlansUnderWay() {
        // Four joined plans plus one created plan make five under way, the limit the toast names.
        for (int id = 1; id <= 4; id++) {
            assertTrue(join(id));
        }
        AtomicReference<Boolean> created = new AtomicReference<>();
        UserApi.createStudyPlan("1天物理学习计划", 1, 21, new Integer[]{201}, (code, result, ok) -> created.set(ok));
        assertTrue(PlanRig.await(created));
        PlanRig.openPlanPage(host);
        assertEquals(5, ((ViewGroup) host.top().findViewById(R.id.jihuaing)).getChildCount());

        // At five running plans the add button only toasts, and CreatePlanWindow is never started.
        host.click(R.id.addPlane);

        assertEquals("最多同时进行5个计划", ShadowToast.getTextOfLatestToast());
        assertTrue(!(host.top() instanceof CreatePlanWindow));
    }

    @Test
    public void aClassPlanWhoseStartTimeHasNoTimeOfDayIsStillShown() {
        StudyPlanFragment page = PlanRig.openPlanPage(host);
        // A class plan built by hand, whose start time has a date but no time of day, exercises
        // date parsing without the backend.
        StudyPlanBean plan = new StudyPlanBean();
        plan.name = "班级计划";
        plan.categoryName = "初中物理";
        plan.classId = 7;
        plan.completeStatus = 10;
        plan.planDayCount = 1;
        plan.planStartTime = "2026-12-01";
        StudyPlanBean.PlanResource resource = new StudyPlanBean.PlanResource();
        resource.dayIndex = 1;
        plan.resourceList = new ArrayList<>(Collections.singletonList(resource));
        StudyPlanPageBean planPage = new StudyPlanPageBean();
        planPage.mMyPlanList = new ArrayList<>(Collections.singletonList(plan));

        ((MutableLiveData<StudyPlanPageBean>) ViewModelProviders.of(page).get(StudyPlanViewModel.class).getPlanPage()).setValue(planPage);

        assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.jihuaing)).getChildCount());
        assertTrue(AppHost.texts(host.top()).contains("班级计划"));
    }
}
