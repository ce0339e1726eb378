package com.am1105.sdkx.activity.newui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A link into a resource opens its scene through the manifest's VIEW filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AwakeAppActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void resourceLinkOpensTheResourceScene() throws Exception {
        // Both tests prepare the same fresh, past-first-start process, so only the id in the link
        // differs between them.
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        AppHost host = new AppHost(null);
        // setPackage makes the intent resolve against this app's manifest filter. NEW_TASK is
        // needed because the activity is started from the Application.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sdkx://open?type=res&id=102"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        // The top activity and the list of texts are passed as assertion messages to show what
        // opened instead if a check fails. id=102 leads to the scene titled 002 月相变化.
        assertTrue(String.valueOf(host.top()), host.top() instanceof NewItemSceneActivity);
        assertTrue(AppHost.texts(host.top()).toString(), AppHost.texts(host.top()).contains("002 月相变化"));
    }

    @Test
    public void resourceLinkWithoutANumericIdLeavesTheLinkScreenOpen() throws Exception {
        HomeSteps.newProcess();
        HomeSteps.pastFirstStart();
        AppHost host = new AppHost(null);
        // With id=abc the id is not a number, so no scene opens and AwakeAppActivity stays on top;
        // host.failures is printed if it does not.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sdkx://open?type=res&id=abc"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        assertTrue(host.failures.toString(), host.top() instanceof AwakeAppActivity);
    }
}
