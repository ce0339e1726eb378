/*
 * Builds a web view container on Unity's current activity, stacks its header and web view inside a
 * full-screen frame, registers it under its name in ContainerManager, optionally attaches a
 * ContainerHelper when the build flag is set, and finally applies the requested frame.
 */
package com.dralanix.uniwebview

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.unity3d.player.UnityPlayer

class AddContainerTask(private val containerName: String, private val originX: Int, private val originY: Int, private val width: Int, private val height: Int) : () -> Unit {
  override fun invoke() {
    val activity = UnityPlayer.currentActivity
    val listener = ContainerListener()
    val container = WebViewContainer(activity, containerName, listener, null)
    activity.addContentView(container.frameLayout, FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT
    ))
    // Weight 1 lets the web view take the space left over after the header.
    val webViewLayoutParam = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT,
      1.0f
    )
    // The header is added first, so it comes ahead of the web view in the content layout.
    container.contentLayout.addView(container.headerView)
    container.contentLayout.addView(container.webView, webViewLayoutParam)
    container.frameLayout.addView(
      container.contentLayout,
      FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
      )
    )
    Logger.log(LogLevel.DEBUG, "Adding web view container to manager: $containerName")
    ContainerManager.containers.put(containerName, container)

    if (BuildConfig.useContainerHelper) {
      container.containerHelper = ContainerHelper(container.frameLayout, activity)
    }
    container.setFrame(originX, originY, width, height)
  }
}
