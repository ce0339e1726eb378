/*
 * Shows or hides the vertical scroll bar of a container's web view.
 */
package com.dralanix.uniwebview

class SetScrollBarEnabledTask(private val scrollBarEnabled: Boolean) : (WebViewContainer) -> Unit {
  override fun invoke(input: WebViewContainer) {
    input.webView.isVerticalScrollBarEnabled = scrollBarEnabled
  }
}
