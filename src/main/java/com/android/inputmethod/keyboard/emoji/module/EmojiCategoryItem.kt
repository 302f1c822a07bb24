package com.android.inputmethod.keyboard.emoji.module

/**
 * One tab of the emoji keyboard after the recents tab: an emoji group, shown by its first emoji,
 * or the tab of a searched query.
 */
sealed class EmojiCategoryItem {

    data class EmojiCategory(val emoji: String) : EmojiCategoryItem()

    data class QueryCategory(val query: String) : EmojiCategoryItem()
}
