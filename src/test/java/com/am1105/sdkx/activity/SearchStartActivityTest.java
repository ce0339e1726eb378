/*
 * Checks search from the home screen. Submitted words group the results under subject tabs with a
 * count, and tapping a result opens its scene. A hot word runs a search, and a search with no hits
 * clears the tab label and shows the empty-state text. Each test starts from a new process;
 * submit() types into the SearchView and settles.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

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

/** Search from the home tab: results grouped by subject with counts, opening one; hot words; nothing found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchStartActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    private static void submit(AppHost host, String words) {
        ((SearchView) host.top().findViewById(R.id.searchView)).setQuery(words, true);
        host.settle();
    }

    @Test
    public void searchGroupsResultsAndOpensOne() {
        AppHost host = HomeSteps.main();
        Activity search = host.click(R.id.seachBtn);
        assertTrue(search instanceof SearchStartActivity);

        submit(host, "月");
        // The tab label is the subject name followed by the hit count in full-width brackets; here
        // one hit for the submitted word.
        assertEquals("科普（1）", ((TextView) search.findViewById(R.id.tab1)).getText().toString());
        assertTrue(HomeSteps.tapRow(host, "月相变化") instanceof NewItemSceneActivity);
    }

    @Test
    public void hotWordSearchesAndNothingFoundClearsTheGroups() {
        AppHost host = HomeSteps.main();
        Activity search = host.click(R.id.seachBtn);
        // Tapping a hot-word row runs a search for that word; startsWith is used because the label
        // may hold more text after the first group.
        HomeSteps.tapRow(host, "牛顿第一定律");
        TextView groups = search.findViewById(R.id.tab1);
        assertTrue(groups.getText().toString(), groups.getText().toString().startsWith("初中物理（1）"));

        submit(host, "没有这个词");
        // A search with no hits leaves tab1 as an empty string, not the label from the search
        // before.
        assertEquals("", groups.getText().toString());
        assertTrue(AppHost.texts(search).toString(), AppHost.texts(search).contains("暂无数据"));
    }
}
