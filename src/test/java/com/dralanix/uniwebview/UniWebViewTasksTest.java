/*
 * Runs the container tasks directly on a Robolectric activity. AddContainerTask is expected to
 * register its container under the given name in ContainerManager.containers, and the later tasks
 * are invoked on that container object. The asserts fix the content layout order (header first,
 * web view second) and show that a rename leaves the map key as it was.
 */
package com.dralanix.uniwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tasks that the Unity plug-in runs: the host's part is only to set the current activity. */
@RunWith(RobolectricTestRunner.class)
public class UniWebViewTasksTest {

    @Test
    public void addContainerThenRenameAndHideScrollBar() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        new AddContainerTask("web", 10, 20, 300, 400).invoke();

        WebViewContainer container = ContainerManager.containers.get("web");
        assertSame(container.getHeaderView(), container.getContentLayout().getChildAt(0));
        assertSame(container.getWebView(), container.getContentLayout().getChildAt(1));
        // 300 is the fourth AddContainerTask argument, which is expected to become the frame's
        // layout width.
        assertEquals(300, container.getFrameLayout().getLayoutParams().width);

        new SetContainerNameTask("renamed").invoke(container);
        new SetScrollBarEnabledTask(false).invoke(container);
        assertEquals("renamed", container.getContainerName());
        assertSame(container, ContainerManager.containers.get("web"));
        assertFalse(container.getWebView().isVerticalScrollBarEnabled());
    }
}
