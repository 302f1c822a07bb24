package com.android.inputmethod.keyboard.emoji

import app.util3.Logger
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore
import java.util.Collections

class RecentSuggestedEmojiHolder {

    companion object {
        private const val MAX_SIZE = 50
        private const val RECENT_EMOJI_HOLDER = "recent_emoji_holder"
    }

    private val recentSuggestedEmojis =
        Collections.synchronizedSet(object : LinkedHashSet<EmojiWithScore>() {
            // Re-adding an existing emoji moves it to the end of the set
            override fun add(element: EmojiWithScore): Boolean {
                // When the element is already present, it is removed and added again so that it
                // moves to the end of the iteration order.
                if (!super.add(element)) {
                    remove(element)
                    super.add(element)
                }
                // Always returns true, even for duplicates, because the element always ends up in
                // the set.
                return true
            }
        })

    fun clear() {
        recentSuggestedEmojis.clear()
        Logger.logTagged(RECENT_EMOJI_HOLDER, "emojis cleared")
    }

    fun insert(emojis: Collection<EmojiWithScore>) {
        emojis.toList().forEach {
            recentSuggestedEmojis.add(it)
        }
        // Limit the cache to MAX_SIZE emojis.
        if (recentSuggestedEmojis.size > MAX_SIZE) {
            // Trims to the last 50 in iteration order. These are the entries that were added or
            // re-added most recently.
            val list = recentSuggestedEmojis.toList()
            val subList = list.subList(list.size - MAX_SIZE, list.size)
            recentSuggestedEmojis.clear()
            recentSuggestedEmojis.addAll(subList)
        }
        Logger.logTagged(RECENT_EMOJI_HOLDER, "new emojis inserted: $recentSuggestedEmojis")
    }

    /**
     * Returns a snapshot list. Later inserts do not change it.
     */
    fun getRecentSuggestedEmojis() = recentSuggestedEmojis.toList()
}
