/*
 * Renames a given container by setting its containerName property.
 */
package com.dralanix.uniwebview

class SetContainerNameTask(private val containerName: String) : (WebViewContainer) -> Unit {
  override fun invoke(input: WebViewContainer) {
    input.containerName = containerName
  }
}
