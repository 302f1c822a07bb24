/*
 * Carries a click's required id, an optional click URL, an optional deep-link URL and an optional
 * story response payload.
 */
package com.quadarix.bobblesdk.core.story_ads

data class ElviZoClickPayload(
    val deepLinkUrl: String? = null,
    val clickUrl: String?,
    val clickId: String,
    val velviTecStoryResponsePayload: VelviTecStoryResponsePayload? = null,
)
