/*
 * Fills the card shown when loading ended with EmptyContentsException, which offers an explore
 * action instead of a retry. The icon, subtitle and title text come from
 * csdV3UiConfigs.errorStateDisplayConfigs when that config is present. displayConfig2, when
 * present, adds the card background and the title color. Tapping the card calls explore, which may
 * be null; in that case the tap does nothing.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestion.databinding.SuggestionCardBinding
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView

class ExploreViewHolder(
    private val binding: SuggestionCardBinding,
    private val contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig?, private val explore: (() -> Unit)?
) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Both branches set the same icon and text; the displayConfig2 branch only adds colors. If
     * errorStateDisplayConfigs is null, the views keep whatever the layout or an earlier bind left
     * in them. The loadState argument is not read. Each bind replaces the card's click listener
     * rather than adding another one.
     */
    fun bind(loadState: LoadState.Error) {
        val emptyErrorConfig = contentSuggestionConfig?.csdV3UiConfigs?.errorStateDisplayConfigs
        contentSuggestionConfig?.displayConfig2?.let { displayConfig ->
            emptyErrorConfig?.apply {
                binding.iconView.setImageResource(errorDrawableResId)
                binding.subtitleView.text = errorText
                binding.titleView.text = ctaText
            }
            // spanCount is used as the card background color and horizontalSpacing as the title
            // text color.
            binding.cardView.setCardBackgroundColor(displayConfig.spanCount)
            binding.titleView.setTextColor(displayConfig.horizontalSpacing)
        } ?: run {
            emptyErrorConfig?.apply {
                binding.iconView.setImageResource(errorDrawableResId)
                binding.subtitleView.text = errorText
                binding.titleView.text = ctaText
            }
        }
        binding.cardView.setOnClickListener {
            onExploreClick(it)
        }
    }

    private fun onExploreClick(view: View) {
        explore?.invoke()
    }

    companion object {
        fun create(
            parent: ViewGroup,
            contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig?,
            explore: (() -> Unit)?
        ): ExploreViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = SuggestionCardBinding.inflate(inflater, parent, false)
            return ExploreViewHolder(binding, contentSuggestionConfig, explore)
        }
    }
}
