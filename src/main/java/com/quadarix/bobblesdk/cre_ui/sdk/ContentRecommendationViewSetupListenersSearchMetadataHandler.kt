/*
 * Forwards the metadata, null included, unchanged to updateSearchAdapter on the view.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.content_core.model.ContentMetadata

internal suspend fun ContentRecommendationView.handleSearchMetadata(metadata: ContentMetadata?) {
    updateSearchAdapter(metadata)
}
