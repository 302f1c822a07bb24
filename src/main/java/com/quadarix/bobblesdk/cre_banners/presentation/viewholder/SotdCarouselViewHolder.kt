/*
 * Binds a carousel banner whose entries are stories into the shared carousel layout, following the
 * same steps as the heads carousel holder. On each bind it resets the container, logs a viewed
 * event once per carousel id, loads the carousel with its aspect ratio and routes adapter clicks
 * and load-more to openDeeplink. The viewed event here carries only identity, screen and
 * impression-tracker fields, and item-click events carry no trackers. The adapter's scope is never
 * assigned in this holder.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventLogger
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.BannerAdapter2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SotdCarouselViewHolder(
    binding: CarouselBannerBinding,
    isImpressionSet: (Int) -> Boolean,
    putImpression: (Int) -> Unit,
) : BaseBannerViewHolder<CarouselBannerBinding>(binding) {
    /**
     * One adapter per view holder, reused across binds; its impression lambdas come from the
     * constructor.
     */
    private val adapter: BannerAdapter2 =
        BannerAdapter2(isImpressionSet = isImpressionSet, putImpression = putImpression)

    override fun bindContent(
        carousel: CarouselItem,
        isKeyboardView: Boolean,
        openDeeplink: (String, CarouselEvents) -> Unit,
        getImpression: (Int) -> Boolean?,
        putImpression: (Int) -> Unit,
        scope: CoroutineScope?,
    ) {
        with(binding) {
            container.reset()
            container.setOnImpression {
                // Null and false both mean not yet seen. The id is marked before logging is
                // launched, so later callbacks for the same id do nothing.
                if (getImpression(carousel.carousel.id) != true) {
                    putImpression(carousel.carousel.id)
                    BobbleCoreSDK.applicationScope.launch {
                        val eventLogger: ContentBannersEventLogger = ContentBannersEventLogger()
                        // The event omits head-count, contact-sync and click-tracker fields.
                        // deepLinkId falls back to "" when no id can be derived.
                        val eventsData = ContentBannersEventsData(
                            isKeyboardView = isKeyboardView,
                            bannerNature = "carousel",
                            bannerId = carousel.carousel.id.toString(),
                            deepLinkId = BannerUtils.getDeeplinkId(
                                carousel.carousel.background.deeplink,
                                isKeyboardView,
                            ) ?: "",
                            screenName = BannerUtils.getStickerCarouselSource(isKeyboardView),
                            impressionTrackers = carousel.carousel.background.trackers?.impression,
                        )
                        eventLogger.logCarouselBannerViewed(eventsData)
                    }
                }
            }
            // The ratio is set only when the layout params are ConstraintLayout.LayoutParams; for
            // example, an aspectRatio of 2.0 gives "2.0".
            carouselView.load(carousel.carousel)
            (carouselView.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio =
                carousel.carousel.aspectRatio.toString()
            // The item-click event carries the banner, item and story ids and the CTA type, but
            // leaves trackers unset.
            adapter.setOnActionClick { deeplink, eventData ->
                openDeeplink(
                    deeplink,
                    CarouselEvents(
                        bannerId = carousel.carousel.id.toString(),
                        itemId = eventData.itemId,
                        storyId = eventData.storyId,
                        ctaType = eventData.ctaType,
                    ),
                )
            }
            // Opens the background deeplink for the current surface, using "" when it is missing,
            // and marks the event with ctaType "background" plus the background trackers.
            adapter.onLoadMore = {
                val deeplink = carousel.carousel.background.deeplink
                val deeplinkUri =
                    if (isKeyboardView) deeplink?.keyboard ?: "" else deeplink?.app ?: ""
                openDeeplink(
                    deeplinkUri,
                    CarouselEvents(
                        bannerId = carousel.carousel.id.toString(),
                        ctaType = "background",
                        clickTrackers = carousel.carousel.background.trackers?.click,
                        impressionTrackers = carousel.carousel.background.trackers?.impression,
                    ),
                )
            }
            adapter.setLoading(isKeyboardView)
            // When several items share a type, the last one wins.
            val itemsByType = HashMap<String, Item>()
            for (item in carousel.carousel.items) {
                itemsByType[item.type] = item
            }
            adapter.setItemMap(itemsByType)
            // Stories are submitted only for the stories variant; other subtypes get no submitList
            // call in this bind.
            if (carousel is CarouselItem.CarouselItemStories) {
                adapter.submitList(carousel.stories)
            }
            // The adapter is attached only after its callbacks and data are set.
            carouselView.setAdapter(adapter)
        }
    }
}
