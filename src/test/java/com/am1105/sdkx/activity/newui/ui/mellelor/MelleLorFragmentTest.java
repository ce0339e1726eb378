package com.am1105.sdkx.activity.newui.ui.mellelor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.MessageWindow;
import com.am1105.sdkx.activity.newui.NewItemSceneActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AR resources tab: one page per subject, its resources by category, opening one. */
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
    public void arTabListsASubjectsResourcesAndOpensOne() {
        AppHost host = HomeSteps.main();
        if (host.click(R.id.navigation_mellelor) instanceof MessageWindow) {
            host.back();
        }
        Activity main = host.top();
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("科普", "物理", "化学")));
        assertTrue(AppHost.texts(main).contains("001 太阳系"));

        ((ViewPager) main.findViewById(R.id.viewpage)).setCurrentItem(1);
        host.settle();
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("002 牛顿第一定律"));
        Activity detail = HomeSteps.tapRow(host, "牛顿第一定律");
        assertTrue(detail instanceof NewItemSceneActivity);
    }
}
