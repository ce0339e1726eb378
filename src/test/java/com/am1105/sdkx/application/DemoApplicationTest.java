/*
 * Robolectric test of the crash handling installed by DemoApplication. With the Unity player open,
 * it passes an exception straight to the default uncaught-exception handler. It then checks that
 * the player finishes, the in-Unity flag clears, the process is recorded as killed, and
 * SplashActivity is the next activity started.
 */
package com.am1105.sdkx.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.SplashActivity;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.unitylibrary.UnityPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;



/** A crash closes the AR player, starts the launcher again and ends the process. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DemoApplicationTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anUncaughtExceptionRestartsTheLauncher() throws Exception {
        HomeSteps.newProcess();
        AppHost host = HomeSteps.main();
        // The scan-page broadcast is sent and settled before the AR button is clicked to open
        // UnityActivity.
        DemoApplication.getInstance().sendBroadcast(new Intent("ACTION_OPEN_SCAN_PAGE"));
        host.settle();
        UnityActivity player = (UnityActivity) host.click(R.id.arImage);

        // The handler is invoked directly instead of throwing, so the test thread survives to
        // check the results.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));

        assertTrue(player.isFinishing());
        assertFalse(UnityPlayerActivity.isInUnity);
        // ShadowProcess records the kill instead of ending the test JVM, and the application
        // shadow keeps the restart intent for inspection.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(DemoApplication.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }
}
