/*
 * Records where a deeplink was handled from; the placement is optional.
 */
package com.quadarix.bobblesdk.core.deeplink

data class DeepLinkHandleSource(
    val sourceType: DeepLinkHandleSourceType,
    val placementLocation: DeepLinkSourcePlacement? = null,
)
