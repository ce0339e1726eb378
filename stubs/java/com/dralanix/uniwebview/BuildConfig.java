// Stand-in for the UniWebView plug-in's BuildConfig.
package com.dralanix.uniwebview;

public final class BuildConfig {
    public static final boolean useContainerHelper = true;

    private BuildConfig() {
    }
}
