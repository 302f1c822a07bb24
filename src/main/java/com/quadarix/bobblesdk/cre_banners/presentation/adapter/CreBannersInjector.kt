/*
 * Picks which banner carousel, if any, each content category shows, and sets up the refresh
 * triggers for those banners. getItems is the entry point. It sets placement and content type from
 * the config and filters the raw carousels by placement, content type and kind through
 * getFilteredHashMap. It then gives each ordinary category a carousel through
 * findCategoryCarousel, rotating the shared currentIndex. The same call starts two flow collectors
 * that ask the injector's callback to refresh when a permission is granted or a refresh signal
 * arrives. getAdapter and getComparison supply the view binder and the diff rules the list uses
 * for the returned items.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryContentModule
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.bus.PermissionFlow
import com.quadarix.bobblesdk.cre_banners.domain.entity.Carousel
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem.CarouselItemGeneral
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem.CarouselItemHeads
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem.CarouselItemStories
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.domain.usecase.GetContactsDataUseCase
import com.quadarix.bobblesdk.cre_banners.domain.usecase.GetStoriesDataUseCase
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.OtfCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.SearchCategory
import com.quadarix.bobblesdk.cre_ui.model.category.toVSCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class CreBannersInjector(
    private val bannersData: Map<Int, Carousel>,
    private val config: CreBannersInjectorConfig,
    private val openDeeplink: (String, CarouselEvents) -> Unit,
) : ItemInjector() {

    /**
     * Position in the filtered id list used for categories with no preferred carousel. It is reset
     * to 0 on each getItems call and shared by all categories in that call.
     */
    private var currentIndex: Int = 0
    private var contentType: String? = null
    /**
     * Overwritten on each getItems call: "keyboard" for a keyboard view, otherwise "app". Only
     * carousels whose placements list this value survive filtering.
     */
    private var placement: String = "keyboard"
    /**
     * Kept so that repeated getItems calls do not start a second collector while the first is
     * still active.
     */
    private var permissionJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * Returns a one-entry map keyed -1 that holds the chosen carousel, or an empty map when the
     * chosen id is not among the filtered carousels.
     */
    private fun findCategoryCarousel(
        category: CreCategory,
        filteredBannerData: HashMap<Int, CarouselItem>,
        bannersList: List<Int>
    ): Map<Int, Any> {
        // -1 means no preferred carousel: rotate through the available ones
        when (category.preferredCarouselId) {
            -1 -> {
                return filteredBannerData[bannersList[currentIndex]]?.let { carousel ->
                    mapOf(-1 to carousel)
                } ?: mapOf()
            }

            else -> {
                // A preferred id that was filtered out (wrong placement, no stories, all
                // permissions granted) yields an empty map rather than falling back to rotation.
                return filteredBannerData[category.preferredCarouselId]?.let { carousel ->
                    mapOf(-1 to carousel)
                } ?: mapOf()
            }
        }
    }
    private suspend fun getFilteredHashMap(bannersData: Map<Int, Carousel>): HashMap<Int, CarouselItem> {
        // LinkedHashMap keeps the iteration order of bannersData, which later sets the rotation
        // order.
        val filteredBannerData = LinkedHashMap<Int, CarouselItem>()

        bannersData.forEach {
            if (!it.value.placements.contains(placement))
                return@forEach

            // The local copy lets the nullable property be smart-cast. A null on either side lets
            // the carousel through: contentType "x" with carousel types ["y"] is skipped, but
            // carousel types null is kept.
            val contentType = contentType
            val carouselContentType = it.value.contentTypes
            val contentTypeValidator =
                if (contentType != null && carouselContentType != null) {
                    carouselContentType.contains(contentType)
                } else {
                    true
                }

            if (!contentTypeValidator)
                return@forEach

            if (it.value.type == "permissions") {
                // A permissions carousel stays only if at least one of its permissions is still
                // missing.
                filterPermissionItems(it.value)?.let { filteredCarousel ->
                    filteredBannerData[it.key] = CarouselItemGeneral(filteredCarousel)
                }
            } else if (it.value.type == "sotd") {
                // Story carousels are dropped when no stories come back.
                val stories = GetStoriesDataUseCase().getStoriesData()
                if (!stories.isNullOrEmpty()) {
                    filteredBannerData[it.key] = CarouselItemStories(it.value, stories)
                }
            } else if (it.value.type == "heads") {
                GetContactsDataUseCase.getFriendsData()

                // Taken from the first "invite" item's maxCount, or 10 when there is no such item
                // or count.
                val friendCount =
                    it.value.items.find { item -> item.type == "invite" }?.maxCount
                        ?: 10
                val promoBalloonVisible = config.isKeyboardView

                val heads = GetContactsDataUseCase.getFriendSuggestionAndInviteData(friendCount, promoBalloonVisible)
                // Unlike the story case, a heads carousel is kept whatever the suggestion data
                // holds.
                filteredBannerData[it.key] = CarouselItemHeads(it.value, heads)
            } else {
                // Any other type is kept unchanged.
                filteredBannerData[it.key] = CarouselItemGeneral(it.value)
            }
        }
        return filteredBannerData
    }

    /**
     * Returns a copy of the carousel that holds only the items whose permission is reported as not
     * granted, or null when none remain.
     */
    private fun filterPermissionItems(carousel: Carousel): Carousel? {
        val filteredPermissionItems = ArrayList<Item>()
        try {
            carousel.items.forEach {
                val hasPermission = BannerUtils.hasPermission(
                    BobbleCoreSDK.applicationContext,
                    it.additionalDetails.permissionName
                )

                // True only when hasPermission is false; a null result drops the item.
                if (if (hasPermission != null) !hasPermission else false) {
                    filteredPermissionItems.add(it)
                }
            }
        } catch (e: Exception) {
            // An exception stops the scan but keeps the items already collected, so a partial list
            // can still be returned.
            e.printStackTrace()
        }

        return if (filteredPermissionItems.isEmpty()) {
            null
        } else
            Carousel(
                carousel.background,
                carousel.id,
                filteredPermissionItems,
                carousel.type,
                carousel.aspectRatio,
                carousel.placements,
                carousel.contentTypes
            )
    }

    /**
     * Example: filtered ids [5, 7, 9] and four eligible categories with preferred id -1 get 5, 7,
     * 9, then 5 again.
     */
    override suspend fun getItems(categoryList: List<CreCategory>): Map<CategoryId, Map<Int, Any>> {
        val contentModule = ContentCoreSDK.getContentModule(StoryContentModule::class.java)
        val contentBaseModule = contentModule as? BobbleContentModule
        // Set on the shared SDK object before any early return, so it is replaced even when no
        // banners exist.
        ContentBannersSdk.storiesRenderingContext = contentBaseModule?.newContentRenderingInstance()

        this.placement = if (config.isKeyboardView) "keyboard" else "app"
        // A null contentPlacement leaves the previous contentType in place.
        config.contentPlacement?.let { this.contentType = it }

        val categoryToCarouselMap = LinkedHashMap<CategoryId, Map<Int, Any>>()
        if (bannersData.isEmpty()) {
            return categoryToCarouselMap
        }
        val filteredBannerData = getFilteredHashMap(bannersData)
        // Returning here also means the collectors below are not registered.
        if (filteredBannerData.isEmpty()) return categoryToCarouselMap

        // Restarting at 0 makes each call rotate from the first filtered id.
        currentIndex =0
        val bannersList = ArrayList<Int>()
        // Fills bannersList with the filtered carousel ids in order
        val reIndexedBanners = filteredBannerData.entries.associateBy({
            bannersList.add(it.key)
        }, { it.value })
        // At least 1 here, since the empty case has already returned.
        val carouselSize = bannersList.size
        try {
            // Launches the two collectors in config.scope unless they are still active.
            // With a null scope, nothing is launched.
            registerForPermissionReaction()
            registerRefreshFlow()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Recent, OTF and search categories get no entry at all. Every other category gets one,
        // possibly an empty map.
        categoryList.forEach { category ->
            if (category !is RecentCategory && category !is OtfCategory && category !is SearchCategory) {
                categoryToCarouselMap[category.id.toVSCategoryId()] =
                    findCategoryCarousel(category, filteredBannerData, bannersList)

                // The index advances for every eligible category, including those with a preferred
                // id, and wraps to 0 after the last id.
                if (currentIndex == carouselSize - 1)
                    currentIndex = 0
                else
                    currentIndex++
            }
        }
        return categoryToCarouselMap
    }

    private fun registerForPermissionReaction() {
        if (permissionJob?.isActive == true) return
        permissionJob = config.scope?.launch {
            try {
                // collect suspends until the scope is cancelled. A failure in the flow is only
                // printed and ends this collector, after which a later getItems call can start a
                // new one.
                PermissionFlow.events.collect(PermissionStateCollector(this@CreBannersInjector))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun registerRefreshFlow() {
        if (refreshJob?.isActive == true) return
        refreshJob = config.scope?.launch {
            try {
                ContentBannersSdk.refreshBannersFlow.collect(RefreshFlowCollector(this@CreBannersInjector))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null scope disables both collectors. isKeyboardView picks the placement and also sets the
     * promo-balloon flag for heads. contentPlacement, when set, becomes the content type filter.
     */
    class CreBannersInjectorConfig(
        val scope: CoroutineScope?,
        val isKeyboardView: Boolean,
        val contentPlacement: String?,
    )

    override fun getAdapter(): ItemInjectorAdapter {
        /**
         * Builds a new adapter on each call, sharing this injector's config and deeplink handler.
         */
        return BannerItemInjector(config, openDeeplink)
    }

    override fun getComparison(): VerticalScrollDiffCallback.ItemComparator<ListItem.AddOnItem> {
        return CreBannersDiffCallback()
    }

    class CreBannersDiffCallback : VerticalScrollDiffCallback.ItemComparator<ListItem.AddOnItem>() {

        /**
         * Compares the payload by kind: contacts for heads, stories for story carousels, item
         * lists for general ones. Mismatched or other kinds fall back to comparing the whole list
         * items.
         */
        override fun isSameItem(oldItem: ListItem.AddOnItem, newItem: ListItem.AddOnItem): Boolean {
            if (oldItem.addOn is CarouselItemHeads && newItem.addOn is CarouselItemHeads) {
                return (oldItem.addOn as CarouselItemHeads).contacts == (newItem.addOn as CarouselItemHeads).contacts
            }

            if (oldItem.addOn is CarouselItemStories && newItem.addOn is CarouselItemStories) {
                return (oldItem.addOn as CarouselItemStories).stories == (newItem.addOn as CarouselItemStories).stories
            }

            if (oldItem.addOn is CarouselItemGeneral && newItem.addOn is CarouselItemGeneral) {
                return (oldItem.addOn as CarouselItemGeneral).carousel.items == (newItem.addOn as CarouselItemGeneral).carousel.items
            }

            return oldItem == newItem
        }

        override fun isSameContent(oldItem: ListItem.AddOnItem, newItem: ListItem.AddOnItem): Boolean {
            // Two add-ons that are not CarouselItem both give null and so count as equal.
            val oldId = (oldItem.addOn as? CarouselItem)?.carousel?.id
            val newId = (newItem.addOn as? CarouselItem)?.carousel?.id
            return oldId == newId
        }
    }
}
