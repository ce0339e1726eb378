// Stand-in for the UniWebView plug-in's ContainerListener: receives a container's events (none are sent here).
package com.dralanix.uniwebview;

public class ContainerListener {
}
