/*
 * Shows BobbleContent suggestions in a RecyclerView. Each bind puts the shared rendering context,
 * placeholder and metadata on the holder's BobbleContentView and sets a click listener that
 * reports the holder's position at click time. It then attaches the zoom-in animation. Diffing
 * uses the URL each bigmoji selects for the supported MIME types.
 */
package com.android.inputmethod.keyboard.emoji

import android.content.Context
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.BigmojiSuggestionBinding
import com.lorlemex.keyboard.R
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.layoutInflater

/**
 * Adapter binds a [BobbleContentView] with [BobbleContent] to be displayed in RecyclerView.
 *
 * @param context              The android context
 * @param renderingContext     Rendering context of the content. See [ContentRenderingContext].
 * @param contentMetadata      Metadata of the currently supported content which will be used to decide the rendering.
 * @param onContentClickListener Listener invoked when content is clicked.
 */
class BigmojiSuggestionsAdapter(
    private val context: Context,
    private val renderingContext: ContentRenderingContext,
    private val contentMetadata: ContentMetadata,
    private val onContentClickListener: (index: Int, content: BobbleContent) -> Unit,
) : ListAdapter<BobbleContent, BigmojiSuggestionsAdapter.BigmojiContentViewHolder>(
    diffUtil(contentMetadata.supportedMimeTypes)
) {
    companion object {
        /**
         * Items match only when equal. Contents match when both sides pick the same content URL
         * for the given MIME types.
         */
        fun diffUtil(supportedMimeTypes: List<String>): DiffUtil.ItemCallback<BobbleContent> =
            object : DiffUtil.ItemCallback<BobbleContent>() {
                override fun areItemsTheSame(oldItem: BobbleContent, newItem: BobbleContent): Boolean = oldItem == newItem

                // Non-bigmoji items have no url and count as null
                override fun areContentsTheSame(oldItem: BobbleContent, newItem: BobbleContent): Boolean =
                    (oldItem as? BigmojiBobbleContent)?.selectContentUrl(supportedMimeTypes) ==
                        (newItem as? BigmojiBobbleContent)?.selectContentUrl(supportedMimeTypes)
            }
    }

    /**
     * Loaded once per adapter and handed to every bound view. getDrawable may return null.
     */
    private val placeholder = ContextCompat.getDrawable(context, R.drawable.content_suggestions_placeholders)

    override fun onBindViewHolder(holder: BigmojiContentViewHolder, position: Int) {
        val content = getItem(position)
        with(holder.binding) {
            // All three values are set again on every bind because holders are recycled and may
            // still hold another item's state.
            this.content.contentRenderingContext = renderingContext
            this.content.placeholder = placeholder
            this.content.setContent(content, contentMetadata)
            // The lambda captures the item bound here, but it reads the position only when the
            // click happens.
            root.setOnClickListener {
                // The holder's current adapter position is what the click listener reports.
                val currentPosition = holder.adapterPosition
                // NO_POSITION means the holder is no longer tied to an adapter item, so the click
                // is dropped.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onContentClickListener(currentPosition, content)
                }
            }
        }
        // Runs on every bind, including when a holder is rebound for a new item.
        holder.startAnimation()
    }

    /**
     * attachToRoot is false because RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigmojiContentViewHolder {
        return BigmojiContentViewHolder(
            BigmojiSuggestionBinding.inflate(
                context.layoutInflater,
                parent,
                false
            )
        )
    }
    class BigmojiContentViewHolder(binding: BigmojiSuggestionBinding) : BindingViewHolder<BigmojiSuggestionBinding>(binding){
        /**
         * Loaded once per holder and reused on each bind.
         */
        private val animation = AnimationUtils.loadAnimation(this.binding.root.context, R.anim.zoom_in)

        fun startAnimation() {
            binding.root.animation = animation
        }
    }
}
