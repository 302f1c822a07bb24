/*
 * Shows one extra row for a paging list's load state: a placeholder while loading, an explore card
 * when loading failed with EmptyContentsException, and a retry row for any other error.
 * getStateViewType gives these three cases their own view types, and onCreateViewHolder builds the
 * matching holder for each type. RecyclerView therefore reuses a holder only for the same case.
 * onBindViewHolder then fills the error holders from the current LoadState.Error.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.ErrorViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.ExploreViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.PlaceholderViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException

class ContentSuggestionAdapter(
    private val contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig,
    private val error: () -> Unit,
    private val explore: (() -> Unit)?
) : LoadStateAdapter<RecyclerView.ViewHolder>() {
    /**
     * Only Error states are bound here. The Loading placeholder gets its aspect ratio when it is
     * created and has nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, loadState: LoadState) {
        if (loadState is LoadState.Error) {
            if (holder is ErrorViewHolder) {
                holder.showLoadError(loadState)
            }
            // Each error holder has its own view type, so a recycled holder gets only its own
            // kind of error. The class check picks the right bind.
            if (holder is ExploreViewHolder) {
                holder.bind(loadState)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): RecyclerView.ViewHolder {
        // This choice must agree with getStateViewType. For example,
        // Error(EmptyContentsException()) gets type 3 and an ExploreViewHolder, while an Error
        // with any other throwable gets type 2 and an ErrorViewHolder.
        return when (loadState) {
            is LoadState.Error -> {
                if (loadState.error is EmptyContentsException)
                    ExploreViewHolder.create(parent, contentSuggestionConfig, explore)
                else
                    ErrorViewHolder.create(parent, contentSuggestionConfig, error)
            }

            LoadState.Loading -> PlaceholderViewHolder.create(
                parent,
                contentSuggestionConfig.csdPlaceholderAspectRatio
            )

            is LoadState.NotLoading -> {
                // By default LoadStateAdapter shows an item only for Loading or Error, so
                // NotLoading should not reach this line. If displayLoadStateAsItem is overridden
                // to allow it, creating the holder throws here.
                throw IllegalStateException()
            }
        }
    }

    /**
     * Loading maps to 1, EmptyContentsException errors to 3 and all other errors to 2. If a new
     * case is added here without its own number, a holder of one class could be reused for another
     * case, and the class checks in onBindViewHolder would then skip the bind.
     */
    override fun getStateViewType(loadState: LoadState): Int {
        return if (loadState == LoadState.Loading) 1
        else if (loadState is LoadState.Error && loadState.error is EmptyContentsException) 3 else 2
    }

    companion object {}
}
