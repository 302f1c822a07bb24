/*
 * Maps a merged list of category items onto RecyclerView rows: title headers, content tiles,
 * view-more links, retry headers, sized placeholders and injected add-on rows. getItemViewType
 * picks a type from the ListItem subclass. onCreateViewHolder inflates the matching binding and
 * gives every row the same margins, and bindItem sizes and binds each holder.
 * getSpanSizeForPosition tells a grid how many columns a row takes, and bindItem reuses it to mark
 * full-span rows in a staggered grid. Metadata, gender and highlight changes travel as payloads,
 * so content rows do partial work while other built-in holders skip the rebind.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ContentOrientationType
import com.quadarix.bobblesdk.core.utils.Dimension
import com.quadarix.bobblesdk.core.utils.getBiasedNewDimensionBasedOnAspectRatio
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.resolveAspectRatio
import com.quadarix.bobblesdk.cre_ui.databinding.ContentBinding
import com.quadarix.bobblesdk.cre_ui.databinding.RetryHeaderBinding
import com.quadarix.bobblesdk.cre_ui.databinding.SizedItemBinding
import com.quadarix.bobblesdk.cre_ui.databinding.TitleHeaderBinding
import com.quadarix.bobblesdk.cre_ui.databinding.ViewMoreBinding
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.presentation.model.GenderChangePayload
import com.quadarix.bobblesdk.cre_ui.presentation.model.MetadataChangePayload
import com.quadarix.bobblesdk.cre_ui.presentation.model.UiProperty
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.ContentViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.InjectorViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.RetryHeaderViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.SizedViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.TitleHeaderViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.ViewMoreViewHolder
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.model.IntCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.sdk.CategoryAdapter
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback

/**
 * Add-on rows need addOnAdapter; when it is null, any AddOnItem in the list makes view-type lookup
 * and holder creation throw.
 */
internal class CreCategoryAdapter(
    private val renderingContext: ContentRenderingContext,
    private val displayConfig: ContentRecommendationView.DisplayConfig,
    private val uiProperty: UiProperty,
    private val addOnAdapter: ItemInjectorAdapter?,
    diffUtilItemCallback: VerticalScrollDiffCallback<CreCategory>,
    private val interactionCallback: InteractionListener
) : CategoryAdapter<CreCategory>(diffUtilItemCallback) {
    /**
     * Receives user actions; view holders get these methods as lambdas or method references at
     * creation.
     */
    interface InteractionListener {
        fun onContentClickListener(content: BobbleContent, metadata: ContentMetadata?, view: View, isHighlighted: Boolean)
        fun onViewMoreViewed(item: ListItem.ViewMoreItem)
        fun onViewMoreClicked(item: ListItem.ViewMoreItem)
    }

    /**
     * Built-in view types; add-on types are OR-ed with 0xF00, so none of these values may carry
     * those bits.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_CONTENT = 1
        private const val VIEW_TYPE_VIEW_MORE = 2
        private const val VIEW_TYPE_ERROR = 4
        private const val VIEW_TYPE_EMPTY = 5
    }

    /**
     * Each set notifies every row with MetadataChangePayload; content holders read the value
     * through the lambda given at creation, so the next bind picks up the new value.
     */
    var firstMetadata: ContentMetadata? = null
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount, MetadataChangePayload)
        }

    /**
     * Served only to content rows whose category is IntCategoryId(-3); every other category gets
     * firstMetadata.
     */
    var secondMetadata: ContentMetadata? = null
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount, MetadataChangePayload)
        }

    /**
     * The cast is unchecked, so callers must pass only positions holding an AddOnItem;
     * requireNotNull throws if addOnAdapter is null.
     */
    private fun isAddOnSpanFull(position: Int): Boolean {
        val listItem = getItem(position) as ListItem.AddOnItem
        return requireNotNull(addOnAdapter).isItemSpanFull(listItem.addOn)
    }

    // Add-on view types are flagged with 0xF00 to keep them apart from the built-in view types
    private fun getAddOnViewType(addOn: Any): Int {
        // Example: add-on type 3 becomes 0xF03, and onCreateViewHolder recovers 3 with xor 0xF00,
        // which only round-trips if the add-on type has none of the 0xF00 bits set.
        return ((addOnAdapter) ?: throw Exception("No addOnAdapter found")).getItemViewType(
            addOn
        ) or 0xF00
    }

    /**
     * Full-width rows return spanSize and single tiles return 1; bindItem compares the result with
     * getSpanCount to set full span.
     */
    fun getSpanSizeForPosition(position: Int): Int {
        return when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> uiProperty.spanSize
            VIEW_TYPE_CONTENT -> 1
            // Landscape with a non-staggered manager gives view-more 2 columns. For example,
            // spanSize 5 yields 2 there, but 5 in portrait or with a staggered manager.
            VIEW_TYPE_VIEW_MORE -> {
                if (uiProperty.isLandscape) {
                    if (uiProperty.layoutManagerType == LayoutManagerType.STAGGERED)
                        uiProperty.spanSize else 2
                } else {
                    uiProperty.spanSize
                }
            }
            VIEW_TYPE_ERROR -> uiProperty.spanSize
            // Position 0 fills the row, position 1 fills it only while the banner placeholder is
            // enabled, and later placeholders take one column each.
            VIEW_TYPE_EMPTY -> when (position) {
                0 -> uiProperty.spanSize
                1 -> {
                    if (uiProperty.enableBannerPlaceholder) uiProperty.spanSize
                    else 1
                }
                else -> 1
            }
            else -> {
                // Any other view type must be an add-on; its adapter then chooses between a full
                // row and one column.
                if (getItem(position) !is ListItem.AddOnItem) {
                    throw Exception("Unknown viewType")
                }
                if (isAddOnSpanFull(position)) {
                    uiProperty.spanSize
                } else {
                    1
                }
            }
        }
    }

    /**
     * Full row width in columns, used by bindItem to detect full-span rows.
     */
    fun getSpanCount() = uiProperty.spanSize

    /**
     * Rebinds every row with a GenderChangePayload; in bindItem only content and injector holders
     * act on it, and the rest return early.
     */
    fun notifyGenderChanged(gender: Gender) {
        notifyItemRangeChanged(
            0,
            itemCount,
            GenderChangePayload(gender)
        )
    }

    /**
     * A ContentItem with null data still maps to the content type and is bound with null content.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ListItem.ContentItem -> {
                when (val data = item.item) {
                    is BobbleContent, null -> VIEW_TYPE_CONTENT
                    else -> throw IllegalStateException("Cannot determine viewType for Item type: ${data::class.java.name}")
                }
            }
            is ListItem.AddOnItem -> getAddOnViewType(item.addOn)
            is ListItem.EmptyItem -> VIEW_TYPE_EMPTY
            is ListItem.HeaderItem<*> -> VIEW_TYPE_HEADER
            is ListItem.ErrorItem<*> -> VIEW_TYPE_ERROR
            is ListItem.ViewMoreItem -> VIEW_TYPE_VIEW_MORE
            // getItem may return null here; this case turns that into an exception naming the
            // position.
            null -> throw Exception(
                "Item at ${position} cannot be null"
            )
        }
    }

    /**
     * Each built-in branch inflates with the parent but without attaching, so the root receives
     * layout params from the parent that the margin update below can cast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_HEADER -> {
                val binding = TitleHeaderBinding.inflate(
                    parent.layoutInflater, parent, false
                )
                // Header width covers all columns and the margins between them. For example,
                // itemWidth 100, itemMargin 8 and spanSize 3 give (108 × 3) − 8 = 316.
                binding.root.layoutParams.width = (uiProperty.itemWidth + uiProperty.itemMargin) *
                        uiProperty.spanSize - uiProperty.itemMargin
                TitleHeaderViewHolder(displayConfig, binding)
            }
            VIEW_TYPE_CONTENT -> {
                val binding = ContentBinding.inflate(
                    parent.layoutInflater, parent, false
                )
                // The metadata lambda reads the fields when it is called, so setter updates reach
                // holders that were created earlier.
                ContentViewHolder(
                    binding,
                    displayConfig,
                    renderingContext,
                    { category ->
                        if (category == IntCategoryId(-3)) {
                            // IntCategoryId(-3) is the one category mapped to secondMetadata.
                            secondMetadata
                        } else {
                            firstMetadata
                        }
                    },
                    interactionCallback::onContentClickListener
                )
            }
            VIEW_TYPE_VIEW_MORE -> {
                val binding = ViewMoreBinding.inflate(
                    parent.layoutInflater, parent, false
                )
                // The click handler tells the listener first, then passes the same item to
                // showViewMore.
                ViewMoreViewHolder(binding, displayConfig,
                    {
                        interactionCallback.onViewMoreClicked(it)
                        showViewMore(it)
                    },
                    {
                        // The viewed callback goes only to the listener, with no adapter-side
                        // change.
                        interactionCallback.onViewMoreViewed(it)
                    }
                )
            }
            VIEW_TYPE_EMPTY -> {
                val binding = SizedItemBinding.inflate(
                    parent.layoutInflater, parent, false
                )
                // The sized holder receives uiProperty itself, so it sees the current banner flag.
                SizedViewHolder(displayConfig, binding, uiProperty)
            }
            VIEW_TYPE_ERROR -> {
                val binding = RetryHeaderBinding.inflate(
                    parent.layoutInflater, parent, false
                )
                // showError is handed over as a function reference for the retry holder to call.
                RetryHeaderViewHolder(binding, displayConfig,
                    ::showError)
            }
            else -> {
                (
                    addOnAdapter?.let {
                        // xor strips the 0xF00 flag so the injector receives the add-on adapter's
                        // own view type.
                        InjectorViewHolder.create(viewType xor 0xF00, parent, addOnAdapter)
                    } ?: throw Exception("No addOnAdapter provided for addOns")
                )
            }
        }
        // Applies itemMargin on all four sides of every row; the cast assumes each root's params
        // are MarginLayoutParams.
        holder.binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginEnd = uiProperty.itemMargin
            marginStart = uiProperty.itemMargin
            val vMargin = uiProperty.itemMargin
            topMargin = vMargin
            bottomMargin = vMargin
        }
        return holder
    }

    /**
     * After base recycling, only ContentViewHolder instances get an extra recycle call.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ContentViewHolder)?.recycle()
    }

    /**
     * Steps run in a fixed order: set full span, bind injector rows, drop change payloads for
     * other built-in rows, then bind by holder type.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, mergedListItem: ListItem, position: Int, payloads: MutableList<Any>) {
        // Unchecked cast: every holder this adapter creates must be a BindingViewHolder, or this
        // throws.
        holder as BindingViewHolder<*>
        // Items spanning the whole row take the full span of the staggered grid
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.run {
            this.isFullSpan = getSpanSizeForPosition(position) == getSpanCount()
        }
        // True if any payload is a metadata or gender change, even when other payloads come with
        // it.
        val hasChangePayload = payloads.find {
            it is MetadataChangePayload || it is GenderChangePayload
        } != null
        // Add-on rows receive all payloads and return before the change-payload filter applies.
        if (holder is InjectorViewHolder) {
            holder.bindItem(position, (mergedListItem as ListItem.AddOnItem).addOn, payloads)
            return
        }
        // Headers, view-more, retry and placeholder rows ignore metadata and gender changes, so
        // they are not rebuilt for them.
        if (hasChangePayload && holder !is ContentViewHolder) {
            return
        }
        when (holder) {
            is ContentViewHolder -> {
                // Builds a triple of category id, content (possibly null) and resolved aspect
                // ratio (null when content or its ratio is missing).
                val item = (mergedListItem as ListItem.ContentItem).let {
                    val content = it.item as BobbleContent?
                    Triple(it.vsCategoryId, content, content?.aspectRatio?.resolveAspectRatio())
                }
                holder.binding.root.layoutParams.run {
                    val defSize = Dimension(
                        uiProperty.itemWidth.toFloat(),
                        uiProperty.itemWidth.toFloat()
                    )
                    // A ratio of exactly 1 keeps the square itemWidth size. A missing ratio falls
                    // back to the same square through the elvis. Any other ratio derives a
                    // landscape-biased size from the square.
                    val size = if (item.third != 1f) {
                        item.third?.getBiasedNewDimensionBasedOnAspectRatio(
                            defSize,
                            ContentOrientationType.LANDSCAPE
                        ) ?: defSize
                    } else defSize
                    // marginOffset is added to both sides; for example, itemWidth 100, offset 4
                    // and a square item give 104 by 104.
                    height = size.height.toInt() +
                            uiProperty.marginOffset
                    width = uiProperty.itemWidth + uiProperty.marginOffset
                }
                // Payloads pass through, so the holder sees metadata, gender and highlight
                // payloads.
                holder.bindContent(item.second, item.first, payloads)
            }
            is TitleHeaderViewHolder -> {
                // The generic cast is unchecked; header items are assumed to hold CreCategory.
                holder.bindTitle((mergedListItem as ListItem.HeaderItem<CreCategory>))
            }
            is ViewMoreViewHolder -> {
                holder.bind(mergedListItem as ListItem.ViewMoreItem)
            }
            is RetryHeaderViewHolder -> {
                // Among the non-content built-in holders, only the retry header receives payloads.
                holder.bindHeader(mergedListItem as ListItem.ErrorItem<CreCategory>, payloads)
            }
            is SizedViewHolder -> {
                // Passes the same inputs that getSpanSizeForPosition uses for empty rows: position
                // and the banner flag.
                holder.updateSize(position, uiProperty.enableBannerPlaceholder)
            }
        }
    }

    /**
     * The show or hide payload is neither a metadata nor a gender change, so bindItem passes it on
     * to bindContent for a content row.
     */
    fun notifyItemHighlightChanged(position: Int, isHighlighted: Boolean) {
        val payload: Any = if (isHighlighted) {
            ContentViewHolder.getShowPayload()
        } else {
            ContentViewHolder.getHidePayload()
        }
        notifyItemChanged(position, payload)
    }
}
