package com.android.inputmethod.keyboard.emoji.module

/**
 * What the emoji view model hands to the emoji view: the flat list of rows, or the category tabs
 * with the list position of each tab's header.
 */
sealed class EmojiUiState {

    data class ItemList(val listItem: List<EmojiListItem>) : EmojiUiState()

    data class Categories(val listCategory: List<EmojiCategoryItem>, val categoryIndices: List<Int>) : EmojiUiState()
}
