/*
 * Adapts a flat list of EmojiListItem entries into an emoji grid. getItemViewType maps each item
 * to a layout. getSpanSize tells a grid layout which rows span the full width. onBindViewHolder
 * dispatches on the binding class to fill headers, emoji cells, error and no-result rows. Emoji
 * cells get a DoubleTapTouchListener that forwards taps, double taps and long presses to two
 * listener slots, and both are cleared when the adapter leaves its RecyclerView.
 */
package com.android.inputmethod.keyboard.emoji.module

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.EmojiErrorBinding
import app.ui.binding2.EmojiHeaderBinding
import app.ui.binding2.EmojiViewItemBinding
import com.android.inputmethod.keyboard.emoji.Emoji
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.views.DoubleTapTouchListener
import com.quadarix.bobblesdk.cre_ui.databinding.RetryHeaderBinding

/**
 * The diff callback is built from emojiType, and spanCount should equal the grid's column count.
 */
data class EmojiAdapter(
    @Emoji.EmojiType val emojiType: Int,
    val titleList: Array<String>,
    val spanCount: Int
) :
    ListAdapter<EmojiListItem, BindingViewHolder<*>>(EmojiDiffUtil(emojiType)) {

    /**
     * Read once when the adapter is built, so a later theme change is not reflected until a new
     * adapter is created.
     */
    private val theme = ThemeIconManager.getInstance().theme
    companion object {
        /**
         * These values are shared by getItemViewType, getSpanSize and onCreateViewHolder.
         */
        const val ITEM_EMOJI = 1
        const val ITEM_HEADER = 2
        const val ITEM_ERROR = 3
        const val NO_RESULT = 5
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed class. Header, RecentHeader and Search all share
        // the header layout.
        return when (getItem(position)) {
            is EmojiListItem.Header -> ITEM_HEADER
            is EmojiListItem.Item -> ITEM_EMOJI
            is EmojiListItem.RecentHeader -> ITEM_HEADER
            is EmojiListItem.Error -> ITEM_ERROR
            is EmojiListItem.Search -> ITEM_HEADER
            is EmojiListItem.NoResult -> NO_RESULT
        }
    }

    /**
     * With spanCount 8, a header, error or no-result row takes all 8 columns and each emoji takes
     * 1, so 8 emojis fill a row.
     */
    fun getSpanSize(position: Int): Int {
        return when (getItemViewType(position)) {
            ITEM_ERROR -> spanCount
            ITEM_EMOJI -> 1
            ITEM_HEADER -> spanCount
            NO_RESULT -> spanCount
            else -> 1
        }
    }

    /**
     * A public callback that receives only the emoji, view and adapter position.
     */
    var emojiClickListener: ((emoji: Emoji, itemView: View, position: Int) -> Unit)? = null
    /**
     * An internal listener that also gets the item's category position and handles double tap and
     * hold.
     */
    internal var emojiListener: EmojiView.EmojiListenerInternal? = null

    /**
     * Drops both listeners so the adapter holds no reference to them once it is detached.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        emojiListener = null
        emojiClickListener = null
    }

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
        val emojiListItem = getItem(position)
        // Dispatch is by binding class, which onCreateViewHolder chose from the view type.
        when (val binding = holder.binding) {
            is EmojiHeaderBinding ->
                with(binding) {
                    // White text on dark themes, black on light ones.
                    root.setTextColor(if (!theme.isLightTheme) Color.WHITE else Color.BLACK)
                    when (emojiListItem) {
                        is EmojiListItem.Header -> root.text = titleList[emojiListItem.position]
                        is EmojiListItem.RecentHeader -> root.setText(R.string.recent_used)

                        is EmojiListItem.Search -> root.text = emojiListItem.searchString
                        is EmojiListItem.NoResult -> root.setText(R.string.cre_no_stickers_found)

                        else -> {}
                    }
                }

            is EmojiViewItemBinding -> {
                // Guards against an item that does not match the emoji layout.
                if (emojiListItem is EmojiListItem.Item) {
                    bind(binding, emojiListItem, position)
                }
            }

            is EmojiErrorBinding -> {
                binding.text.setTextColor(if (!theme.isLightTheme) Color.WHITE else Color.BLACK)
            }

            is RetryHeaderBinding -> {
                // Formats the no-results string with the search text. The cast holds because only
                // NoResult items map to the NO_RESULT layout.
                val text = binding.root.context.getString(
                    R.string.no_emojis_found,
                    (emojiListItem as EmojiListItem.NoResult).searchString
                )
                binding.errorText.setText(text)
                binding.errorText.setTextColor(
                    if (!theme.isLightTheme) Color.WHITE else Color.BLACK
                )
                binding.errorIcon.setImageResource(R.drawable.crv_no_internet)
                // The retry layout is used only as a no-results message, so the retry button and
                // the loader stay hidden.
                binding.retryBtn.isVisible = false
                binding.loader.isVisible = false
            }
        }

    }

    /**
     * A new touch listener is made on every bind, replacing the one left by the holder's previous
     * item.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bind(itemBinding: EmojiViewItemBinding, item: EmojiListItem.Item, position: Int) {
        val emoji =
            item.emoji
        // Shows the default form of the emoji for this adapter's emojiType.
        val emojiString = emoji.getDefaultEmoji(emojiType)
        val hasSkinTypes = emoji.hasSkinTypes(emojiType)
        itemBinding.emojiBitmapView.text = emojiString
        // The indicator appears only for emojis that have skin-tone variants.
        itemBinding.variantIndicator.visibility = if (hasSkinTypes) View.VISIBLE else View.GONE
        val doubleTapTouchListener =
            object : DoubleTapTouchListener(itemBinding.emojiBitmapView.context) {
                override fun onClick() {
                    // A single tap calls the internal listener first, then the public one, with
                    // the same adapter position.
                    emojiListener?.onEmojiClick(
                        emoji,
                        itemBinding.root,
                        item.categoryPosition,
                        position
                    )
                    emojiClickListener?.let { onEmojiClick -> onEmojiClick(emoji, itemBinding.root, position) }
                }

                override fun onDoubleTap() {
                    // Double taps reach this only when double tap is enabled, which happens just
                    // for emojis with skin types.
                    emojiListener?.onEmojiDoubleClick(emoji, itemBinding.root, position)
                }

                override fun onLongClick() {
                    // A long press goes only to the internal listener.
                    emojiListener?.onEmojiHold(item.emoji, itemBinding.root, position)
                }
            }
        // Skin tone variants are picked by double tap
        doubleTapTouchListener.setDoubleTapEnabled(hasSkinTypes)
        itemBinding.emojiBitmapView.setOnTouchListener(doubleTapTouchListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
        // Each type builds its own binding, which onBindViewHolder later matches by class. Any
        // other value throws.
        return when (viewType) {
            ITEM_EMOJI ->
                BindingViewHolder(
                    EmojiViewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )

            ITEM_HEADER ->
                BindingViewHolder(EmojiHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            ITEM_ERROR ->
                BindingViewHolder(EmojiErrorBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            NO_RESULT -> {
                BindingViewHolder(
                    RetryHeaderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            else -> throw Exception("Unknown view type")
        }
    }
}
