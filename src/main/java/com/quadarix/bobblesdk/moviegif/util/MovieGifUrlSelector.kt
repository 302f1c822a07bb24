/*
 * Chooses which media URL, paired with its aspect ratio, to return for a movie GIF. The GIF is the
 * default; the WebP is chosen only when direct sharing is on, metadata exists without the
 * preferred-rendering flag, the WebP is within the SDK size cap, the host lists the WebP sticker
 * MIME type, and a WebP aspect ratio is given.
 */
package com.quadarix.bobblesdk.moviegif.util

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK

internal object MovieGifUrlSelector {
    /**
     * Returns null when the chosen URL is missing; a null gifUrl does not fall back to the WebP,
     * and a null webpUrl does not fall back to the GIF.
     */
    fun selectMediaUrl(
        webpUrl: String?,
        webpSize: Int,
        gifUrl: String?,
        metadata: ContentMetadata?,
        webpAspectRatio: String?,
        aspectRatio: String,
    ): Pair<String, String>? =
        if (isPreferredRenderingAspectRatio(metadata)) {
            gifUrl?.let { it to aspectRatio }
        } else if (
            MovieGifSDK.isDirectSharingEnable
            && metadata != null && !metadata.preferredRenderingAspectRatio
            && isWebpUsable(webpUrl = webpUrl, webpSize = webpSize, supportedMimeTypes = metadata.supportedMimeTypes)
            && webpAspectRatio != null
        ) {
            webpUrl?.let { it to webpAspectRatio }
        } else {
            gifUrl?.let { it to aspectRatio }
        }

    private fun supportsWebpSticker(supportedMimeTypes: List<String>?): Boolean =
        supportedMimeTypes?.contains("image/webp.wasticker") == true

    private fun isPreferredRenderingAspectRatio(metadata: ContentMetadata?): Boolean =
        metadata?.preferredRenderingAspectRatio == true

    private fun isWebpUsable(
        webpUrl: String?,
        webpSize: Int?,
        supportedMimeTypes: List<String>?,
    ): Boolean {
        if (webpUrl == null || webpSize == null) return false
        // A size equal to maxWebpSize still passes; only a strictly larger one rejects the WebP.
        if (webpSize > MovieGifSDK.maxWebpSize) return false
        return supportsWebpSticker(supportedMimeTypes)
    }
}
