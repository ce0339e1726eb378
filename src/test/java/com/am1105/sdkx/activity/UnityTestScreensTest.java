/*
 * Opens TestActivity and then DianluTestActivity and taps each one's button. The file path the
 * player received must name the bundled asset, and that file must match the asset byte for byte.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.DianluTestActivity;
import com.am1105.sdkx.activity.test.TestActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The Unity test screens: each copies its bundled .brio and opens the copy in the player. */
@RunWith(RobolectricTestRunner.class)
public class UnityTestScreensTest {

    @Test
    public void eachTestScreenOpensTheCopyOfItsAsset() throws Exception {
        assertOpensCopy(TestActivity.class, "Physics_GeneratorPrinciple.brio");
        assertOpensCopy(DianluTestActivity.class, "DDD.brio");
    }

    private static void assertOpensCopy(Class<?> screen, String asset) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost(null);
        // The screen is started from the Application, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required; settle then lets it come up.
        app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();

        assertTrue(host.click(R.id.btn) instanceof UnityActivity);
        // Slot 2 of the player's last message is the path that was opened. It must be a real file
        // whose bytes equal the asset, which shows the player got a copy rather than the asset
        // itself.
        File opened = new File(UnityPlayer.lastMessage[2]);
        assertTrue(opened.getName().equals(asset));
        try (InputStream in = app.getAssets().open(asset)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(opened.toPath()));
        }
        // Going back closes the player so that the next screen checked starts from a clean top
        // activity.
        host.back();
    }
}
