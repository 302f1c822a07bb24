/*
 * Handles a content tap. Double taps, and taps with auto share off, become a share request. A
 * single tap with auto share on only publishes the content and its metadata.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun ContentRecommendationViewModel.onContentClickCoroutine(
    scope: CoroutineScope,
    isDoubleTap: Boolean,
    autoShare: Boolean,
    content: BobbleContent,
    metadata: ContentMetadata?
) {
    if (isDoubleTap || !autoShare) {
        // canShare works as a latch: while it is true, any later tap returns here and emits
        // nothing.
        if (canShare) return
        canShare = true
        // The scroll check runs on its own, so its 700 ms wait does not hold up the share request
        // below.
        scope.launch {
            onContentClickCountCoroutine(content)
        }
        val contentMetadata = metadata?.let { ContentMetadata(it) } ?: ContentMetadata()
        if (isDoubleTap)
            // A double tap clears the MIME types and shares both content types as "image". A
            // single tap shares STATIC as "sticker" and ANIMATED as "gif".
            contentMetadata.supportedMimeTypes = emptyList()
        when (content.type) {
            BobbleContent.Type.STATIC -> contentMetadata.shareAs = if (isDoubleTap) "image" else "sticker"
            BobbleContent.Type.ANIMATED -> contentMetadata.shareAs = if (isDoubleTap) "image" else "gif"
            else -> {}
        }
        _shareRequest.emit(ContentRecommendationViewModel.ContentSharePojo(content, contentMetadata, isDoubleTap))
    } else {
        _contentAndMetadata.emit(content to metadata)
    }
}
