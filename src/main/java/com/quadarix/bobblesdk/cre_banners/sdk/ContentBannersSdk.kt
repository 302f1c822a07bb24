/*
 * Registers the content banners module and serves its banners to callers. It requires initialise
 * to run first, because that call sets the shared moshi instance. Initialise also registers the
 * periodic banner updater and starts a collector that re-runs the updater on language change and
 * signals a refresh. getBannerInjector loads the current banners and wraps them in an injector.
 * Each banner click in that injector opens the deeplink and logs a click event. Config and refresh
 * signals are both handled on the application scope.
 */
package com.quadarix.bobblesdk.cre_banners.sdk

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryContentModule
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.bus.LanguageChangeFlow
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.cre_banners.data.CarouselBannersPeriodicUpdater
import com.quadarix.bobblesdk.cre_banners.data.handleBannersConfig
import com.quadarix.bobblesdk.cre_banners.domain.entity.Carousel
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.usecase.GetCreBannersUseCase
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventLogger
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.CreBannersInjector
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

/**
 * The Content Banners SDK Entry class
 */
@Keep
object ContentBannersSdk : BobbleModule() {

    const val CAROUSEL_PLACEMENT_GIF = "gif"
    const val CAROUSEL_PLACEMENT_STICKER = "sticker"
    /**
     * With default settings the flow has no replay and no buffer, so a value emitted while nobody
     * collects is dropped. Emit suspends until current subscribers take the value.
     */
    internal val _refreshBannersFlow = MutableSharedFlow<Boolean>()
    val refreshBannersFlow: SharedFlow<Boolean> = _refreshBannersFlow.asSharedFlow()

    /**
     * Set only in initialise; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var moshi: Moshi

    /**
     * Computed once, when the object is first loaded. It is null if no story module is found or
     * that module is not a BobbleContentModule, and the story view holder then skips binding.
     */
    var storiesRenderingContext: ContentRenderingContext? =
        (ContentCoreSDK.getContentModule(StoryContentModule::class.java) as? BobbleContentModule)
            ?.newContentRenderingInstance()

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        moshi = BobbleCoreSDK.moshi
        registerPeriodicUpdater(CarouselBannersPeriodicUpdater)
        registerLanguageChangeFlow()
    }

    /**
     * Suspends while the banners are loaded, so the injector holds the banners as they were at
     * this call.
     */
    suspend fun getBannerInjector(
        openDeeplink: (deeplinkUrl: String, syncId: String, placementId: String) -> Unit,
        scope: CoroutineScope,
        isKeyboardView: Boolean,
        currentView: String? = null,
    ): ItemInjector {
        return CreBannersInjector(
            getCreBanners(),
            CreBannersInjector.CreBannersInjectorConfig(scope, isKeyboardView, currentView)
        ) { deepLink: String, eventData: CarouselEvents ->
            scope.launch(Dispatchers.Default) {
                // A fresh id for each click, passed both to openDeeplink and as clickId in the
                // event, so the two can be matched.
                val syncId = UUID.randomUUID().toString()
                // Falls back to an empty string when no placement id is configured.
                val placementId =
                    BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_CATEGORY_CAROUSEL) ?: ""
                // An empty deeplink skips navigation, but the click is still logged below.
                if (deepLink.isNotEmpty()) {
                    openDeeplink(deepLink, syncId, placementId)
                }
                ContentBannersEventLogger().logCarouselBannerClicked(
                    ContentBannersEventsData(
                        isKeyboardView = isKeyboardView,
                        bannerNature = eventData.bannerNature,
                        bannerId = eventData.bannerId,
                        deepLinkId = BannerUtils.getDeeplinkIdFromUrl(deepLink) ?: "",
                        screenName = BannerUtils.getStickerCarouselSource(
                            isKeyboardView
                        ),
                        itemId = eventData.itemId,
                        ctaType = eventData.ctaType,
                        storyId = eventData.storyId,
                        permissionName = eventData.permissionName,
                        clickTrackers = eventData.clickTrackers,
                        impressionTrackers = eventData.impressionTrackers,
                        clickId = syncId
                    )
                )
            }
        }
    }

    override fun handleUserConfig(response: JSONObject) {
        // Launched on the application scope, so this returns before the config is applied.
        BobbleCoreSDK.applicationScope.launch {
            handleBannersConfig(response)
        }
    }


    /**
     * Builds a new use case on every call.
     */
    private suspend fun getCreBanners(): Map<Int, Carousel> = GetCreBannersUseCase().getCreBanners()

    override fun getCodeName(): String {
        return MODULE_CODE_NAME
    }

    private fun registerLanguageChangeFlow() {
        BobbleCoreSDK.applicationScope.launch {
            // collectLatest cancels a block that is still running when a newer language event
            // arrives, then starts the block again for that event.
            LanguageChangeFlow.events.collectLatest {
                CarouselBannersPeriodicUpdater.onUpdate()
                // Tells refreshBannersFlow collectors to reload after the updater has run.
                reactToRefreshFlow(true)
            }
        }
    }

    fun reactToRefreshFlow(value: Boolean) {
        // Launched so that non-suspending callers can emit; the emit itself waits for subscribers.
        BobbleCoreSDK.applicationScope.launch {
            _refreshBannersFlow.emit(value)
        }
    }

    /**
     * The name this module reports through getCodeName.
     */
    private const val MODULE_CODE_NAME = "content-banners"
}
