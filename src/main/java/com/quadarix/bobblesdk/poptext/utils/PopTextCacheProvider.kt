/*
 * Serves pop text styles as pages of BobbleContent. The first call loads the styles for the
 * request language off the main thread, wraps each with the request text, and keeps the list.
 * Later calls slice that list by a start index carried in a prefixed token.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheResponse
import com.quadarix.bobblesdk.poptext.PoptextBobbleContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PopTextCacheProvider(override val metadata: ContentCacheProvider.RequestMetadata) : ContentCacheProvider(metadata) {

    private var contents: List<BobbleContent>? = null

    /**
     * Loads only once per provider. The list is stored even when it is empty, so later calls reuse
     * it whatever language they pass. A null result from PopTextData becomes an empty list.
     */
    private suspend fun getContents(languageCode: String?): List<BobbleContent> {
        return contents ?: run {
            val popTexts = withContext(Dispatchers.IO) {
                PopTextData.getPopTextStyle(languageCode)
            }
            val bobbleContents =
                popTexts.orEmpty().map { PoptextBobbleContent(it, metadata.text ?: "") }
            contents = bobbleContents
            bobbleContents
        }
    }

    override suspend fun getContent(token: String, limit: Int): ContentCacheResponse {
        val contents = getContents(metadata.languageCode)
        // The token carries the start index of the requested page
        val startIndex = (token?.replace(TOKEN_PREFETCH, "")?.toIntOrNull() ?: 0).coerceAtMost(contents.size)
        val endIndex = (startIndex + limit).coerceAtMost(contents.size)
        // Example: with 10 items, token "popTextCache-8" and limit 5 return items 8 and 9 and the
        // next token "popTextCache-11". That token then clamps to 10 and returns an empty page.
        return ContentCacheResponse(
            contents.subList(
                startIndex,
                endIndex
            ), "${TOKEN_PREFETCH}${(startIndex + limit).coerceAtMost(contents.size + 1)}"
        )
    }

    override suspend fun hasContent(): Boolean {
        getContents(metadata.languageCode)
        return contents?.isNotEmpty() == true
    }

    override fun isCacheToken(token: String): Boolean {
        return token.startsWith(TOKEN_PREFETCH)
    }

    companion object {
        const val TOKEN_PREFETCH = "popTextCache-"
    }
}
