/*
 * Walks the create-plan wizard opened from the plan page. After the first step it lands on
 * physics, whose per-grade ResourcePickFragments list resources with a check on each row and a
 * select-all check. The running selection count gates step two, and the day count gates step
 * three. On success the window finishes, and the new plan is read back from the user's resource
 * index through ResourceApi. Each step refuses to advance with a toast when its input is missing
 * or unusable, including a day count that does not fit in an int.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.ui.ResourcePickFragment;

/** The create-plan wizard: a subject, resources picked by grade, a number of days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CreatePlanWindowTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppHost host = new AppHost(null);

    @Before
    public void newProcess() throws Exception {
        PlanRig.signedIn(host, "13800000004");
    }

    /**
     * The first nextstep moves the wizard onto the physics page, as the page2Text check in the
     * first test confirms.
     */
    private CreatePlanWindow openWizardAtPhysics() {
        PlanRig.openPlanPage(host);
        CreatePlanWindow wizard = (CreatePlanWindow) host.click(R.id.addPlane);
        host.click(R.id.nextstep);
        return wizard;
    }

    /**
     * The grade fragments reuse the same view ids (resCount, recycleview, allCheck). Searching
     * inside one fragment's own view keeps a lookup from hitting another grade's copy.
     */
    private static View pickView(ResourcePickFragment grade, int id) {
        return grade.getView().findViewById(id);
    }

    @Test
    public void createsAPlanOfPickedResources() {
        CreatePlanWindow wizard = openWizardAtPhysics();
        assertEquals("已选择物理知识：", ((TextView) wizard.findViewById(R.id.page2Text)).getText().toString());
        // Grade 8 physics holds two resources in the backend data, and the count text reflects
        // that.
        assertEquals("共2个知识", ((TextView) pickView(wizard.physicsGrade8Fragment, R.id.resCount)).getText().toString());

        RecyclerView list = (RecyclerView) pickView(wizard.physicsGrade8Fragment, R.id.recycleview);
        // Checking the second row alone makes the wizard's selection count read "1".
        PlanRig.row(list, 1).findViewById(R.id.itemCheck).performClick();
        assertEquals("1", ((TextView) wizard.findViewById(R.id.page2SelectCountText)).getText().toString());
        host.click(R.id.nextstep2);
        ((EditText) wizard.findViewById(R.id.EdDay)).setText("2");
        host.click(R.id.nextstep3);
        // Idling the main looper for three seconds lets any delayed completion run; settle then
        // drains the rest before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.settle();

        assertTrue(wizard.isFinishing());
        AtomicReference<String> mine = new AtomicReference<>();
        // Reads the user's plans back through the API with the arguments 1111 and 1. The callback
        // stores the raw JSON, and PlanRig.await waits until it arrives.
        ResourceApi.getResourceIndex(1111, 1, (code, result, ok) -> mine.set(result));
        String plans = PlanRig.await(mine);
        // The plan name combines the entered day count, 2, with the subject.
        assertTrue(plans, plans.contains("\"name\":\"2天物理学习计划\""));
        assertTrue(plans.contains("\"resourceName\":\"光的折射\""));
        assertTrue(plans.contains("\"categoryName\":\"初中物理\""));
    }

    @Test
    public void eachStepAsksForWhatItLacks() {
        CreatePlanWindow wizard = openWizardAtPhysics();
        host.click(R.id.nextstep2);
        assertEquals("当前没有选择知识，请选几个吧", ShadowToast.getTextOfLatestToast());

        // After select-all in both grade fragments the count reads 2, which lets step two pass.
        // Step three with the day field still empty is then refused.
        pickView(wizard.physicsGrade9Fragment, R.id.allCheck).performClick();
        pickView(wizard.physicsGrade8Fragment, R.id.allCheck).performClick();
        assertEquals("2", ((TextView) wizard.findViewById(R.id.page2SelectCountText)).getText().toString());
        host.click(R.id.nextstep2);
        host.click(R.id.nextstep3);
        assertEquals("请设置天数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDayCountBeyondIntRangeIsAskedForAgain() {
        CreatePlanWindow wizard = openWizardAtPhysics();
        PlanRig.row((RecyclerView) pickView(wizard.physicsGrade8Fragment, R.id.recycleview), 1).findViewById(R.id.itemCheck).performClick();
        host.click(R.id.nextstep2);
        ((EditText) wizard.findViewById(R.id.EdDay)).setText("99999999999");
        host.click(R.id.nextstep3);
        assertEquals("请设置天数", ShadowToast.getTextOfLatestToast());
        assertTrue(!wizard.isFinishing());
    }
}
