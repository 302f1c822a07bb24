/*
 * Feeds paged BobbleContent items into a RecyclerView, building a CSDV2 or CSDV3 holder for every
 * row from one type fixed at construction. All holders share the rendering context, the metadata
 * object and the impression counter map passed in here. Progress changes reach holders as partial
 * rebinds with integer payloads: 1 shows the bar, 2 hides it and 3 starts the pseudo progress.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_suggestion.databinding.BobbleContentStubBinding
import com.quadarix.bobblesdk.content_suggestion.databinding.ImpressionCardBinding
import kotlinx.coroutines.CoroutineScope

class ContentAdapter(
    private val renderingContext: ContentRenderingContext,
    private val contentMetadata: ContentMetadata,
    private val visibleContentCounter: MutableMap<String, Int>,
    private val onContentClick: (Int, BobbleContent, ContentMetadata?) -> Unit,
    private val csdViewHolderType: CsdViewHolder.CsdViewHolderType,
    private val viewScope: CoroutineScope
) : PagingDataAdapter<BobbleContent, CsdViewHolder>(ContentDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CsdViewHolder {
        return when(csdViewHolderType) {
            CsdViewHolder.CsdViewHolderType.CSDV2 -> {
                val binding = BobbleContentStubBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CsdV2ViewHolder(binding, visibleContentCounter, onContentClick)
            }
            CsdViewHolder.CsdViewHolderType.CSDV3 -> {
                val binding = ImpressionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Only CSDV3 holders get the coroutine scope. CSDV2 holders do not react to
                // payload 3, so startPseudoProgress on them falls through to a full rebind.
                CsdV3ViewHolder(binding, visibleContentCounter, onContentClick, viewScope)
            }
        }
    }

    override fun onBindViewHolder(holder: CsdViewHolder, position: Int) {
        //do nothing
    }

    /**
     * All binding happens here, and a full bind arrives with an empty payload list. getItem can
     * return null for a row that has not loaded yet, and bind accepts that.
     */
    override fun onBindViewHolder(holder: CsdViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        // Sets the flag on the single metadata object that every row shares.
        contentMetadata.logWhenRendering = true
        holder.bind(item, renderingContext, contentMetadata, payloads)
    }

    override fun onViewRecycled(holder: CsdViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    fun clearViewPool() {
        renderingContext.clearViewPool()
    }

    fun startPseudoProgress(position: Int) {
        notifyItemChanged(position, 3)
    }

    fun showProgress(position: Int) {
        notifyItemChanged(position, 1)
    }

    fun hideProgress(position: Int) {
        notifyItemChanged(position, 2)

    }
}
