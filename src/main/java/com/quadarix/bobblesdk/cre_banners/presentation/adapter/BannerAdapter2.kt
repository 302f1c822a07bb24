package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.quadarix.bobblesdk.core.utils.getLayoutInflater
import com.quadarix.bobblesdk.cre_banners.databinding.CardImageBinding
import com.quadarix.bobblesdk.cre_banners.databinding.ContentBannerBinding
import com.quadarix.bobblesdk.cre_banners.databinding.ViewBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.GeneralBannerItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.BannerItemViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.EmptyViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.StoryBannerViewHolder

/**
 * Renders GeneralBannerItem rows by their type string. The two impression lambdas go unchanged to
 * every BannerItemViewHolder bind.
 */
internal class BannerAdapter2(
    private val isImpressionSet: ((Int) -> Boolean),
    private val putImpression: ((Int) -> Unit)
) : ItemDiffListAdapter<GeneralBannerItem>(diffCallback3) {
    /**
     * View type 0 is also the fallback for any unrecognised type string, so an unmapped type
     * renders as the empty view.
     */
    private var emptyViewType = 0
    private var onActionClick: ((String, CarouselEvents) -> Unit)? = null
    var onLoadMore: (() -> Unit)? = null
    private var loading = false
    private var itemMap: HashMap<String, Item>? = null
    private val sotdViewType = 1
    private val loadMoreViewType = 2

    companion object {
        /**
         * Story items match by data.id alone. Any other item matches only when fully equal, so any
         * change to a non-story item counts as a removal plus an insertion.
         */
        private val diffCallback3 = object : DiffUtil.ItemCallback<GeneralBannerItem>() {
            override fun areItemsTheSame(oldItem: GeneralBannerItem, newItem: GeneralBannerItem): Boolean {
                return if (oldItem is GeneralBannerItem.GeneralBannerItemStory && newItem is GeneralBannerItem.GeneralBannerItemStory) {
                    oldItem.data.id == newItem.data.id
                } else
                    oldItem == newItem
            }

            // Stories again compare only data.id, so a story that keeps its id but changes other
            // fields is not rebound.
            override fun areContentsTheSame(
                oldItem: GeneralBannerItem,
                newItem: GeneralBannerItem
            ): Boolean {
                return if (oldItem is GeneralBannerItem.GeneralBannerItemStory && newItem is GeneralBannerItem.GeneralBannerItemStory) {
                    oldItem.data.id == newItem.data.id
                } else
                    oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            "sotd" -> sotdViewType
            "empty" -> emptyViewType
            "load_more" -> loadMoreViewType
            else -> emptyViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BannerItemViewHolder -> {
                val bannerContent = currentList[position]
                // itemMap, loading and onActionClick are captured at bind time. Their setters do
                // not notify, so rows already bound keep the old values until they are rebound.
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
                // onLoadMore is read when the callback runs, so reassigning it takes effect
                // without a rebind.
                holder.bindEmptyView {
                    onLoadMore?.invoke()
                }
            }
            is StoryBannerViewHolder -> {
                // A non-story item at this position leaves the holder showing what it last bound.
                if (currentList[position] is GeneralBannerItem.GeneralBannerItemStory) {
                    val item = currentList[position] as GeneralBannerItem.GeneralBannerItemStory
                    holder.bind(item, onActionClick)
                }
            }
        }
    }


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
                val binding = CardImageBinding.inflate(parent.getLayoutInflater(), parent, false)
                return BannerItemViewHolder(binding)
            }
            emptyViewType -> {
                return EmptyViewHolder(
                    ViewBannerBinding.inflate(
                        parent.getLayoutInflater(),
                        parent,
                        false
                    )
                )
            }
            else -> {
                return EmptyViewHolder(
                    ViewBannerBinding.inflate(
                        parent.getLayoutInflater(),
                        parent,
                        false
                    )
                )
            }
        }
    }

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
