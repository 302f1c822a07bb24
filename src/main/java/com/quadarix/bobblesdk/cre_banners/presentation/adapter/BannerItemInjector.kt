package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import android.view.ViewGroup
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding
import com.quadarix.bobblesdk.cre_banners.databinding.ImageBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.BaseBannerViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.FullImageViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.GeneralCarouselViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.HeadsCarouselViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.SotdCarouselViewHolder
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter

/**
 * Creates and binds the holder of each banner carousel the injector supplies: heads, stories, a
 * "static" full image, or a general carousel. Impressions are kept per carousel and item id.
 */
internal class BannerItemInjector(
    private val config: CreBannersInjector.CreBannersInjectorConfig,
    private val openDeeplink: (String, CarouselEvents) -> Unit,
) : ItemInjectorAdapter {

    private val impressions = HashSet<Int>()
    private val isImpressionSet: (Int) -> Boolean = { impressions.contains(it) }
    private val putImpression: (Int) -> Unit = { impressions.add(it) }

    override fun isItemSpanFull(item: Any): Boolean = true

    override fun getItemViewType(item: Any): Int = when {
        item is CarouselItem.CarouselItemHeads -> HEADS
        item is CarouselItem.CarouselItemStories -> STORIES
        (item as? CarouselItem)?.carousel?.type == "static" -> FULL_IMAGE
        else -> GENERAL
    }

    override fun onCreateViewHolder(viewType: Int, parent: ViewGroup, attachToParent: Boolean): BindingViewHolder<*> {
        val inflater = parent.layoutInflater
        return when (viewType) {
            FULL_IMAGE -> FullImageViewHolder(ImageBannerBinding.inflate(inflater, parent, attachToParent))
            else -> {
                val binding = CarouselBannerBinding.inflate(inflater, parent, attachToParent)
                when (viewType) {
                    HEADS -> HeadsCarouselViewHolder(binding, isImpressionSet, putImpression)
                    STORIES -> SotdCarouselViewHolder(binding, isImpressionSet, putImpression)
                    else -> GeneralCarouselViewHolder(binding, isImpressionSet, putImpression)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int, item: Any, payload: List<Any>) {
        val carouselItem = item as? CarouselItem ?: return
        when (holder) {
            is BaseBannerViewHolder<*> -> holder.bindContent(
                carouselItem, config.isKeyboardView, openDeeplink, isImpressionSet, putImpression, config.scope
            )
            is FullImageViewHolder -> holder.bind(
                carouselItem, config.isKeyboardView, openDeeplink, isImpressionSet, putImpression
            )
        }
    }

    private companion object {
        const val GENERAL = 0
        const val HEADS = 1
        const val STORIES = 2
        const val FULL_IMAGE = 3
    }
}
