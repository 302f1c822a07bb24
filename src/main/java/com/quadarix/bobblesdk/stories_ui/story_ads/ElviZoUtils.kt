/*
 * Fills a URL template: replaces __SHARE_URL__ only when a share URL is given, then lets Tracker
 * fill placeholders with a fresh random click id on each call and the placement id.
 */
package com.quadarix.bobblesdk.stories_ui.story_ads

import com.quadarix.bobblesdk.core.model.Tracker
import java.util.UUID

internal fun String.applyShareUrl(shareUrl: String?, placementId: String?) : String {
    val url = shareUrl?.let { replace("__SHARE_URL__", it) } ?: this
    return with(Tracker) {
        applyPlaceholders(url,
            clickId = UUID.randomUUID().toString(),
            placementId = placementId
        )
    }
}
