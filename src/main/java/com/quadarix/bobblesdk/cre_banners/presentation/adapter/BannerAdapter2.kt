/*
 * Turns a list of BannerContent into four kinds of row. getItemViewType maps each row's type
 * string to a view type, onCreateViewHolder inflates the matching binding and holder, and
 * onBindViewHolder picks the bind call by the holder's class. The item map, loading flag,
 * action-click callback and coroutine scope are mutable fields set from outside and read only at
 * bind time. The setters never notify the adapter, so rows already on screen keep the old values
 * until they are bound again.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.ListAdapter
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_banners.databinding.CardBannerBinding
import com.quadarix.bobblesdk.cre_banners.databinding.CardImageBinding
import com.quadarix.bobblesdk.cre_banners.databinding.ContentBannerBinding
import com.quadarix.bobblesdk.cre_banners.databinding.ViewBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.AddHeadItemVH
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.BannerItemViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.EmptyViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.StoryBannerViewHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Renders BannerContent rows by their type string. The two impression lambdas go unchanged to
 * every BannerItemViewHolder bind.
 */
internal class BannerAdapter2(
    private val isImpressionSet: ((Int) -> Boolean),
    private val putImpression: ((Int) -> Unit)
) : ListAdapter<BannerContent, RecyclerView.ViewHolder>(diffCallback3) {
    /**
     * View type 0 covers rows typed "empty" and is also the fallback for every type string
     * getItemViewType does not recognise.
     */
    private var emptyViewType = 0
    private var onActionClick: ((String, CarouselEvents) -> Unit)? = null
    var onLoadMore: (() -> Unit)? = null
    /**
     * Passed to item and head holders on each bind; since setLoading triggers no rebind, only rows
     * bound after the change see the new value.
     */
    private var loading = false
    private var itemMap: HashMap<String, Item>? = null
    private val sotdViewType = 1
    private val loadMoreViewType = 2
    // Head suggestions and invites of a heads carousel; their clicks run in scope.
    private val headViewType = 3
    var scope: CoroutineScope? = null

    companion object {
        /**
         * For two SotdContent rows, both identity and contents compare only data.id, so a SOTD row
         * whose other fields change but keeps its id is not rebound; all other pairs fall back to
         * equals.
         */
        private val diffCallback3 = object : DiffUtil.ItemCallback<BannerContent>() {
            override fun areItemsTheSame(oldItem: BannerContent, newItem: BannerContent): Boolean {
                return if (oldItem is BannerContent.SotdContent && newItem is BannerContent.SotdContent) {
                    oldItem.data.id == newItem.data.id
                } else
                    oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: BannerContent,
                newItem: BannerContent
            ): Boolean {
                return if (oldItem is BannerContent.SotdContent && newItem is BannerContent.SotdContent) {
                    oldItem.data.id == newItem.data.id
                } else
                    oldItem == newItem
            }
        }
    }

    /**
     * For example, a row typed "camera" yields 2 and gets a BannerItemViewHolder, while a row
     * typed "xyz" yields 0 and gets an EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            "sotd" -> sotdViewType
            "empty" -> emptyViewType
            // The item cards of general and heads carousels bind like load_more (BannerItemViewHolder).
            "load_more", "generic", "grant_permission", "camera", "gallery", "grant_permission_contacts" -> loadMoreViewType
            "add_head", "invite" -> headViewType
            else -> emptyViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BannerItemViewHolder -> {
                val bannerContent = currentList[position]
                holder.bindItem(
                    bannerContent,
                    onActionClick,
                    itemMap,
                    loading,
                    isImpressionSet,
                    putImpression
                )
            }
            is EmptyViewHolder -> {
                // onLoadMore is read when the empty view's callback fires, not at bind time, so
                // assigning it later still reaches rows already bound; while it is null the
                // callback does nothing.
                holder.bindEmptyView {
                    onLoadMore?.invoke()
                }
            }
            is AddHeadItemVH -> holder.bind(currentList[position], onActionClick, itemMap, loading, scope) {}
            is StoryBannerViewHolder -> {
                // A "sotd" row always gets a StoryBannerViewHolder, but it is bound only if the
                // row really is SotdContent; otherwise the holder is left without a new bind.
                if (currentList[position] is BannerContent.SotdContent) {
                    val item = currentList[position] as BannerContent.SotdContent
                    holder.bind(item, onActionClick)
                }
            }
        }
    }


    /**
     * Each view type from getItemViewType inflates its own binding; any other value also yields an
     * EmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            sotdViewType -> {
                val binding = ContentBannerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return StoryBannerViewHolder(binding)
            }
            loadMoreViewType -> {
                val binding = CardImageBinding.inflate(parent.layoutInflater, parent, false)
                return BannerItemViewHolder(binding)
            }
            headViewType -> {
                return AddHeadItemVH(CardBannerBinding.inflate(parent.layoutInflater, parent, false), parent.context)
            }
            emptyViewType -> {
                return EmptyViewHolder(
                    ViewBannerBinding.inflate(
                        parent.layoutInflater,
                        parent,
                        false
                    )
                )
            }
            else -> {
                return EmptyViewHolder(
                    ViewBannerBinding.inflate(
                        parent.layoutInflater,
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * The map is kept by reference, so later changes to it show up in rows bound afterwards.
     */
    fun setItemMap(itemMap: HashMap<String, Item>?) {
        this.itemMap = itemMap
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setOnActionClick(onActionClick: ((String, CarouselEvents) -> Unit)?) {
        this.onActionClick = onActionClick
    }
}
