/*
 * Binds a carousel banner whose entries are contacts into the shared carousel layout, and wires up
 * impression logging, click routing and the item adapter. Each bindContent call resets the
 * container and registers an impression callback that logs a viewed event once per carousel id. It
 * then loads the carousel, applies its aspect ratio and points the adapter's action and load-more
 * callbacks at openDeeplink. The adapter is built once per view holder and reused, so every bind
 * overwrites its callbacks, scope, item map and list before attaching it to the carousel view.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventLogger
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.BannerAdapter2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HeadsCarouselViewHolder(
    binding: CarouselBannerBinding,
    isImpressionSet: (Int) -> Boolean,
    putImpression: (Int) -> Unit,
) : BaseBannerViewHolder<CarouselBannerBinding>(binding) {
    /**
     * The adapter lives as long as the view holder, so it is reconfigured on each bind rather than
     * rebuilt. Its impression lambdas come from the constructor, separate from those passed to
     * bindContent.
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
                // getImpression returns a nullable value, so both null and false count as not yet
                // seen. The id is marked before the coroutine starts, so a repeat callback for the
                // same id that arrives while logging is still pending is skipped.
                if (getImpression(carousel.carousel.id) != true) {
                    putImpression(carousel.carousel.id)
                    // Logging runs on BobbleCoreSDK.applicationScope, not on the nullable scope
                    // parameter.
                    BobbleCoreSDK.applicationScope.launch {
                        val showedContacts = BannerUtils.getHeadsCount()
                        val eventLogger: ContentBannersEventLogger = ContentBannersEventLogger()
                        // isHeadcreated is "0" only when the head count is exactly 0; for example,
                        // 3 heads gives "1". isContactsync is "0" only when hasPermission returns
                        // false, so a null result also gives "1". deepLinkId falls back to "".
                        val eventsData = ContentBannersEventsData(
                            isKeyboardView = isKeyboardView,
                            bannerNature = "carousel",
                            bannerId = carousel.carousel.id.toString(),
                            deepLinkId = BannerUtils.getDeeplinkId(
                                carousel.carousel.background.deeplink,
                                isKeyboardView,
                            ) ?: "",
                            screenName = BannerUtils.getStickerCarouselSource(isKeyboardView),
                            isHeadcreated = if (showedContacts == 0) "0" else "1",
                            isContactsync = if (BannerUtils.hasPermission(
                                    BobbleCoreSDK.applicationContext,
                                    "contacts",
                                ) == false
                            ) "0" else "1",
                            clickTrackers = carousel.carousel.background.trackers?.click,
                            impressionTrackers = carousel.carousel.background.trackers?.impression,
                        )
                        eventLogger.logCarouselBannerViewed(eventsData)
                    }
                }
            }
            // The dimensionRatio string comes straight from aspectRatio; for example, 1.5 becomes
            // "1.5". It is applied only when the layout params are ConstraintLayout.LayoutParams,
            // and is otherwise skipped without error.
            carouselView.load(carousel.carousel)
            (carouselView.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio =
                carousel.carousel.aspectRatio.toString()
            // Item clicks are forwarded with this carousel's id plus the item id, story id, CTA
            // type and trackers taken from the adapter's eventData.
            adapter.setOnActionClick { deeplink, eventData ->
                openDeeplink(
                    deeplink,
                    CarouselEvents(
                        bannerId = carousel.carousel.id.toString(),
                        itemId = eventData.itemId,
                        storyId = eventData.storyId,
                        ctaType = eventData.ctaType,
                        clickTrackers = eventData.clickTrackers,
                        impressionTrackers = eventData.impressionTrackers,
                    ),
                )
            }

            // Load-more opens the carousel background deeplink: the keyboard link in keyboard
            // view, the app link otherwise. It passes "" when the deeplink or the chosen field is
            // null, and tags the event with ctaType "background".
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
            // The scope may be null and is handed over as is.
            adapter.scope = scope
            // Items are keyed by type, so when two items share a type the later one in the list
            // wins.
            val itemsByType = HashMap<String, Item>()
            for (item in carousel.carousel.items) {
                itemsByType[item.type] = item
            }
            adapter.setItemMap(itemsByType)
            // The list is submitted only for the heads variant. For any other CarouselItem
            // subtype, no list is submitted in this bind.
            if (carousel is CarouselItem.CarouselItemHeads) {
                val contactsList = mutableListOf<BannerContent>()
                // Contacts are copied into a fresh mutable list before submission; only the add
                // calls matter here.
                carousel.contacts.map { contactsList.add(it) }
                adapter.submitList(contactsList)
            }
            // The adapter is attached last, after its callbacks and data are in place.
            carouselView.setAdapter(adapter)
        }
    }

}
