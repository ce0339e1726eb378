// Stand-in for the UniWebView plug-in's ContainerManager: the containers by name.
package com.dralanix.uniwebview;

import java.util.HashMap;
import java.util.Map;

public final class ContainerManager {
    public static final Map<String, WebViewContainer> containers = new HashMap<>();

    private ContainerManager() {
    }
}
