/*
 * Serves BigMoji search results for the emojis in the request text as paged content. The first
 * getContent or hasContent call runs the search once and keeps the list in cachedContents; later
 * calls page through it with tokens made of the prefix plus a start index.
 */
package com.quadarix.bobblesdk.bigmoji.util

import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheResponse
import com.quadarix.bobblesdk.core.utils.TextUtil

class BigmojiContentCacheProvider(
    override val metadata: ContentCacheProvider.RequestMetadata,
) : ContentCacheProvider(metadata = metadata) {
    companion object {
        private const val CACHE_TOKEN_PREFIX = "bigmojiTextCache-"
    }

    private var cachedContents: List<BobbleContent>? = null
    private var contentsPrepared = false

    /**
     * Emojis are pulled from metadata.text and each is scored 1.0, with duplicates kept; missing
     * text or no emojis gives an empty query. contentsPrepared records whether the search manager
     * had any bigmojis at all.
     */
    private suspend fun prepareContentsIfNotDone(): List<BobbleContent> {
        if (cachedContents != null) {
            return cachedContents!!
        }
        val bigmojiSearchManager = BigmojiSearchManager()
        bigmojiSearchManager.init()
        contentsPrepared = bigmojiSearchManager.hasBigmojis()
        val emojiFrequencies =
            metadata.text?.let { text ->
                TextUtil.extractEmojis(text)?.map { emoji ->
                    EmojiWithScore(
                        emoji = emoji,
                        score = 1.0f,
                    )
                }
            } ?: emptyList()
        return bigmojiSearchManager
            .search(emojiFrequencies, metadata.supportedMimeTypes, true)
            .also { cachedContents = it }
    }

    override suspend fun getContent(
        token: String,
        limit: Int,
    ): ContentCacheResponse {
        val contents = prepareContentsIfNotDone()
        // With 25 results and limit 10, token "bigmojiTextCache-20" gives start 20, endAt min(30,
        // 25) = 25, items 20 to 24 and next token "bigmojiTextCache-25", which then returns
        // nothing with a null token. A non-numeric token starts at 0.
        val startFrom = token?.replace(CACHE_TOKEN_PREFIX, "")?.toIntOrNull() ?: 0
        if (startFrom >= contents.size) {
            return ContentCacheResponse(contents = emptyList(), nextToken = null)
        }
        val endAt = (limit + startFrom).coerceAtMost(contents.size)
        return ContentCacheResponse(contents = contents.subList(startFrom, endAt), nextToken = "$CACHE_TOKEN_PREFIX$endAt")
    }

    override suspend fun hasContent(): Boolean {
        val contents = prepareContentsIfNotDone()
        // Both must hold: the search returned something and the manager reported loaded bigmojis.
        return contents.isNotEmpty() && contentsPrepared
    }

    override fun isCacheToken(token: String): Boolean {
        return token.startsWith(CACHE_TOKEN_PREFIX)
    }
}
