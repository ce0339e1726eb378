// Stand-in for the UniWebView plug-in's WebViewContainer (the plug-in's classes are not in the tree):
// a FrameLayout that holds a vertical content layout with a header view and a WebView.
package com.dralanix.uniwebview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class WebViewContainer {
    private final FrameLayout frameLayout;
    private final LinearLayout contentLayout;
    private final View headerView;
    private final WebView webView;
    private final ContainerListener listener;
    private ContainerHelper containerHelper;
    private String containerName;

    public WebViewContainer(Activity activity, String containerName, ContainerListener listener, Object options) {
        this.containerName = containerName;
        this.listener = listener;
        frameLayout = new FrameLayout(activity);
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        headerView = new View(activity);
        webView = new WebView(activity);
    }

    public FrameLayout getFrameLayout() { return frameLayout; }
    public LinearLayout getContentLayout() { return contentLayout; }
    public View getHeaderView() { return headerView; }
    public WebView getWebView() { return webView; }
    public ContainerListener getListener() { return listener; }
    public ContainerHelper getContainerHelper() { return containerHelper; }
    public void setContainerHelper(ContainerHelper containerHelper) { this.containerHelper = containerHelper; }
    public String getContainerName() { return containerName; }
    public void setContainerName(String containerName) { this.containerName = containerName; }

    /** Places the frame at (x, y) with the given size, in pixels of its parent. */
    public void setFrame(int x, int y, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        frameLayout.setLayoutParams(params);
    }
}
