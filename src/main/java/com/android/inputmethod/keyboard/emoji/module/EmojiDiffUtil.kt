package com.android.inputmethod.keyboard.emoji.module

import androidx.recyclerview.widget.DiffUtil
import com.android.inputmethod.keyboard.emoji.Emoji

/**
 * Rows are the same item when they are of one kind and hold the same emoji, header or search text;
 * an emoji row's contents change when the variant shown for [emojiType] changes.
 */
class EmojiDiffUtil(@Emoji.EmojiType private val emojiType: Int) : DiffUtil.ItemCallback<EmojiListItem>() {

    override fun areItemsTheSame(oldItem: EmojiListItem, newItem: EmojiListItem): Boolean = when {
        oldItem is EmojiListItem.Item && newItem is EmojiListItem.Item -> oldItem.emoji.emoji == newItem.emoji.emoji
        oldItem is EmojiListItem.Header && newItem is EmojiListItem.Header -> oldItem.position == newItem.position
        oldItem is EmojiListItem.Search && newItem is EmojiListItem.Search -> oldItem.searchString == newItem.searchString
        oldItem is EmojiListItem.NoResult && newItem is EmojiListItem.NoResult -> oldItem.searchString == newItem.searchString
        else -> oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: EmojiListItem, newItem: EmojiListItem): Boolean =
        if (oldItem is EmojiListItem.Item && newItem is EmojiListItem.Item) {
            oldItem.emoji.getDefaultEmoji(emojiType) == newItem.emoji.getDefaultEmoji(emojiType) &&
                oldItem.categoryPosition == newItem.categoryPosition
        } else {
            areItemsTheSame(oldItem, newItem)
        }
}
