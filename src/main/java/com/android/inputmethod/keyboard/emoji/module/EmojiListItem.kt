/*
 * Lists the row kinds the emoji grid can show: searches, category headers, emoji items, no-result
 * messages, an error row and a recent-items header.
 */
package com.android.inputmethod.keyboard.emoji.module

import com.android.inputmethod.keyboard.emoji.Emoji

sealed class EmojiListItem {
    class Search(val searchString: String) : EmojiListItem()
    class Header(val position: Int) : EmojiListItem()
    class Item(val emoji: Emoji, val categoryPosition: Int) : EmojiListItem()
    class NoResult(val searchString: String) : EmojiListItem()

    object Error : EmojiListItem()
    object RecentHeader : EmojiListItem()
}
