// Stand-in for the UniWebView plug-in's ContainerHelper: keeps the frame and its activity together.
package com.dralanix.uniwebview;

import android.app.Activity;
import android.widget.FrameLayout;

public class ContainerHelper {
    private final FrameLayout frameLayout;
    private final Activity activity;

    public ContainerHelper(FrameLayout frameLayout, Activity activity) {
        this.frameLayout = frameLayout;
        this.activity = activity;
    }
}
