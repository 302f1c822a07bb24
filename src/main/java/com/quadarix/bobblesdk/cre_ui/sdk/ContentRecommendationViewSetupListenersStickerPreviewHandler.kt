/*
 * Splits the pair into content and its optional metadata and passes both to
 * openStickerPreviewDialogActivity.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata

internal suspend fun ContentRecommendationView.handleStickerPreview(pair: Pair<BobbleContent, ContentMetadata?>) {
    openStickerPreviewDialogActivity(pair.first, pair.second)
}
