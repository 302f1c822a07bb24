/*
 * Shows a carousel banner: sets up impression logging, loads the carousel into its view, and fills
 * a BannerAdapter2 with content entries built from the carousel's items. The holder makes a single
 * adapter, using the impression callbacks passed at construction, and reuses it. Each bindContent
 * clears the adapter, sets up its action and load-more callbacks again for the current item, then
 * submits the new list and attaches the adapter. Taps on items and load-more both go to the
 * caller's openDeeplink with a CarouselEvents keyed by the carousel id.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent.EmptyContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent.GenericContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent.GrantPermissionContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventLogger
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.BannerAdapter2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GeneralCarouselViewHolder(binding: CarouselBannerBinding,isImpressionSet: (Int) -> Boolean,
                                     putImpression: (Int) -> Unit) : BaseBannerViewHolder<CarouselBannerBinding>(binding){
    /**
     * Lives as long as the holder, so each bind replaces its callbacks and list and does not build
     * a new adapter.
     */
    private val adapter = BannerAdapter2(isImpressionSet, putImpression)
    override fun bindContent(item: CarouselItem,
                             isKeyboard: Boolean,
                             openDeeplink: (String,CarouselEvents)->Unit,
                             getImpression: (Int) -> Boolean?,
                             putImpression: (Int) -> Unit,
                             scope: CoroutineScope?
    ) {
        binding.container.reset()
        // Log the banner view only the first time this banner id is seen
        binding.container.setOnImpression {
            // Uses the same rule as the full-image banner. Here the event type is "carousel" and
            // only impression trackers are sent, with no click trackers.
            if (getImpression(item.carousel.id) != true) {
                putImpression(item.carousel.id)
                BobbleCoreSDK.applicationScope.launch {
                    val contentBannersData =  ContentBannersEventsData(isKeyboardView = isKeyboard,"carousel",bannerId = item.carousel.id.toString(), deepLinkId = BannerUtils.getDeeplinkId(item.carousel.background.deeplink,isKeyboard) ?: "", screenName = BannerUtils.getStickerCarouselSource(
                        isKeyboard), impressionTrackers = item.carousel.background.trackers?.impression)
                    ContentBannersEventLogger().logCarouselBannerViewed(contentBannersData)
                }

            }
        }
        binding.carouselView.load(item.carousel)
        // The list is cleared before the new callbacks are set, so content from the carousel bound
        // before does not stay while this one is set up.
        adapter.submitList(null)
        (binding.carouselView.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio =
            item.carousel.aspectRatio.toString()
        // Passes on the link from the adapter and copies the tapped entry's item, story, CTA,
        // permission and tracker fields into an event under this carousel's id.
        adapter.setOnActionClick { it,eventData ->
            openDeeplink(it,CarouselEvents(item.carousel.id.toString(), itemId = eventData.itemId,storyId = eventData.storyId, ctaType = eventData.ctaType,permissionName = eventData.permissionName,clickTrackers = eventData.clickTrackers,impressionTrackers = eventData.impressionTrackers))
        }
        // Load-more opens the carousel's background link, the keyboard or app one depending on
        // isKeyboard, or "" when missing. The event has ctaType "background" and the background's
        // trackers.
        adapter.onLoadMore = {
            val linkUrl = if (isKeyboard) {
                item.carousel.background.deeplink?.keyboard
            } else {
                item.carousel.background.deeplink?.app
            }
            openDeeplink(linkUrl?:"", CarouselEvents(item.carousel.id.toString(), ctaType = "background",clickTrackers = item.carousel.background.trackers?.click, impressionTrackers = item.carousel.background.trackers?.impression))
        }
        adapter.setLoading(isKeyboard)
        val list = ArrayList<BannerContent>()
        // Leading placeholder entry before the banner items
        list.add(
            EmptyContent
        )
        // Any type other than "grant_permission" or "generic" is skipped. For example, types
        // generic, video, grant_permission give the list EmptyContent, GenericContent,
        // GrantPermissionContent, which is three entries.
        item.carousel.items.forEach {
            when (it.type) {
                "grant_permission" -> list.add(GrantPermissionContent(it))
                "generic" -> list.add(GenericContent(it))
            }
        }
        adapter.submitList(list)
        // The adapter is attached only after the list has been submitted.
        binding.carouselView.setAdapter(adapter)
    }
}
