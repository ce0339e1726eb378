/*
 * Tests joining a class from the My tab. The flow opens ClassActivity, taps the first row of its
 * list to reach JoinClassActivity, fills in the class number and memo, and submits. A successful
 * join ends with RESULT_OK, which the test hands back to the class list by hand; after that, the
 * list shows the class and school from the backend data. A refused submission shows a toast and
 * leaves the join screen open.
 */
package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My classes, opened from the "my" tab, and joining a class by its number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ClassActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * A single host per test instance; PlanRig.signedIn signs it in with a fresh account before
     * every test.
     */
    private final AppHost host = new AppHost(null);

    @Before
    public void newProcess() throws Exception {
        PlanRig.signedIn(host, "13800000005");
    }

    private JoinClassActivity openJoin() {
        host.click(R.id.navigation_my);
        // host.click returns the activity the click leads to, here the class list.
        ClassActivity classes = (ClassActivity) host.click(R.id.classes);
        // Row 0 of the right-hand list is the entry that opens the join screen.
        PlanRig.tapRow(host, classes.findViewById(R.id.rv_sort_right), 0);
        return (JoinClassActivity) host.top();
    }

    private Activity submit(JoinClassActivity join, String classNo, String memo) {
        ((EditText) join.findViewById(R.id.classNameEdit)).setText(classNo);
        ((EditText) join.findViewById(R.id.liuyanEdit)).setText(memo);
        // Returns whatever is on top after the click; after a successful join that is the class
        // list again.
        return host.click(R.id.submitBtn);
    }

    @Test
    public void joinsAClassByItsNumber() {
        JoinClassActivity join = openJoin();

        ClassActivity classes = (ClassActivity) submit(join, "700101", "我是七年级的学生");
        assertEquals("提交成功，等待审核中", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        // The result is delivered to the class list explicitly with receiveResult, and settle then
        // lets its reload finish before the texts are read.
        shadowOf(classes).receiveResult(join.getIntent(), Activity.RESULT_OK, null);
        host.settle();

        List<String> texts = AppHost.texts(classes);
        assertTrue(texts.toString(), texts.contains("七年级一班"));
        assertTrue(texts.contains("示例实验中学"));
    }

    @Test
    public void joiningNeedsBothFieldsAndAKnownClass() {
        JoinClassActivity join = openJoin();

        // An empty memo alone is enough to be refused with the shared empty_error string.
        submit(join, "700101", "");
        assertEquals(join.getString(R.string.empty_error), ShadowToast.getTextOfLatestToast());

        // An unknown class number gets its own toast, and the screen stays open so the user can
        // retry.
        submit(join, "999999", "我是七年级的学生");
        assertEquals("请输入正确的班级号", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
    }
}
