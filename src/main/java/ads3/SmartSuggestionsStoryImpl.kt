/*
 * Connects story-ad events from the smart-suggestion surface to logging, ad request tracking and
 * link opening. invoke(INIT) creates one AdServiceInstance and keeps it in adController.
 * invoke(DESTROY) tears that instance down and cancels the repository's scope. The fetch methods
 * pass whatever adController holds at call time, which may be null. Click, share and view
 * callbacks add the payload's packageName to one of storyCache's sets and then log through
 * storyCache; clicks also open either the deep link or the click URL.
 */
package ads3

import ads.velvitec.AdsProviderFactory
import ads.velvitec.VelviTecAdLogger
import ads.velvitec.SuggestionAdLogger
import ads.velvitec.openVelviTec
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.story_ads.AdStoryType
import com.quadarix.bobblesdk.core.story_ads.AdsServiceInstanceCallbacks
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionsStoryInterface
import com.quadarix.bobblesdk.core.story_ads.ElviZoClickPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SmartSuggestionsStoryImpl(private val scope: CoroutineScope) : SmartSuggestionsStoryInterface {
    /**
     * Null before INIT and after DESTROY; every use goes through ?., so calls made while it is
     * null skip the ad request manager.
     */
    private var adController: AdServiceInstance? = null
    /**
     * Logger for the "stories" screen; its allowedPlacementIds and allowedProviders sets are read
     * again at DESTROY.
     */
    private val storyCache = AdsProviderFactory.createForScreen("stories")
    /**
     * Supplies story lists and single stories; its scope is cancelled on DESTROY.
     */
    private val adStoryRepository = DalnoTroApiCaller()

    /**
     * Records a click by adding the package name to allowedPlacementIds and then calling
     * logAdClicked. Empty package, category, domain and revenue-model strings become null through
     * takeIf, so adCategory "" is passed as null while "games" is passed unchanged. Null
     * clickTrackers become an empty list.
     */
    private fun reportStoryClick(velviTecStoryResponsePayload: VelviTecStoryResponsePayload) {
        (storyCache as? VelviTecAdLogger)?.allowedPlacementIds?.add(velviTecStoryResponsePayload.packageName)
        (storyCache as? SuggestionAdLogger)?.allowedPlacementIds?.add(velviTecStoryResponsePayload.packageName)
        storyCache.logAdClicked(
            storyId = velviTecStoryResponsePayload.storyId,
            adPackageName = velviTecStoryResponsePayload.adPackageName.takeIf { velviTecStoryResponsePayload.adPackageName.isNotEmpty() },
            adCategory = velviTecStoryResponsePayload.adCategory.takeIf { velviTecStoryResponsePayload.adCategory.isNotEmpty() },
            adProvider = velviTecStoryResponsePayload.adProvider,
            internalAdId = velviTecStoryResponsePayload.internalAdId,
            index = velviTecStoryResponsePayload.adIndex,
            adPartner = velviTecStoryResponsePayload.adPartner,
            domainName = velviTecStoryResponsePayload.domainName.takeIf { velviTecStoryResponsePayload.domainName.isNotEmpty() },
            revenueModel = velviTecStoryResponsePayload.revenueModel.takeIf { velviTecStoryResponsePayload.revenueModel.isNotEmpty() },
            placementId = velviTecStoryResponsePayload.placementId,
            adIdentifierId = velviTecStoryResponsePayload.adIdentifierId,
            trackers = velviTecStoryResponsePayload.clickTrackers ?: emptyList(),
            source = velviTecStoryResponsePayload.deepLinkSource
        )
    }

    /**
     * Follows the same pattern as reportStoryClick for views. It adds to allowedProviders instead,
     * uses impressionTrackers, and passes no adCategory.
     */
    private fun reportStoryImpression(velviTecStoryResponsePayload: VelviTecStoryResponsePayload) {
        (storyCache as? VelviTecAdLogger)?.allowedProviders?.add(velviTecStoryResponsePayload.packageName)
        (storyCache as? SuggestionAdLogger)?.allowedProviders?.add(velviTecStoryResponsePayload.packageName)
        storyCache.logAdViewed(
            storyId = velviTecStoryResponsePayload.storyId,
            adPackageName = velviTecStoryResponsePayload.adPackageName.takeIf { velviTecStoryResponsePayload.adPackageName.isNotEmpty() },
            adProvider = velviTecStoryResponsePayload.adProvider,
            internalAdId = velviTecStoryResponsePayload.internalAdId,
            index = velviTecStoryResponsePayload.adIndex,
            adPartner = velviTecStoryResponsePayload.adPartner,
            domainName = velviTecStoryResponsePayload.domainName.takeIf { velviTecStoryResponsePayload.domainName.isNotEmpty() },
            revenueModel = velviTecStoryResponsePayload.revenueModel.takeIf { velviTecStoryResponsePayload.revenueModel.isNotEmpty() },
            placementId = velviTecStoryResponsePayload.placementId,
            adIdentifierId = velviTecStoryResponsePayload.adIdentifierId,
            trackers = velviTecStoryResponsePayload.impressionTrackers ?: emptyList(),
            source = velviTecStoryResponsePayload.deepLinkSource
        )
    }
    /**
     * Only INIT and DESTROY act; every other callback falls into the empty else branch.
     */
    override fun invoke(callback: AdsServiceInstanceCallbacks) {
        when(callback){
            AdsServiceInstanceCallbacks.INIT -> {
                // The null check makes a repeated INIT keep the first instance instead of building
                // a second one.
                if (adController == null)
                    adController = AdServiceInstance(BobbleCoreSDK.applicationContext, scope, scope).apply {
                        init()
                    }
            }

            AdsServiceInstanceCallbacks.DESTROY -> {
                // If no click or share has added to allowedPlacementIds, the packages collected
                // from views are reported as not used. This runs before destroy(), while the
                // request manager is still reachable.
                if (storyCache.allowedPlacementIds.isEmpty())
                    adController?.adRequestManager?.onAppsNotUsed(storyCache.allowedProviders)
                adController?.onKbHide()
                adController?.destroy()
                // Clearing the field lets a later INIT build a fresh instance.
                adController = null
                // Cancels the repository's work, so a fetch still running in it is cancelled too.
                adStoryRepository.cancelScope()
            }

            else -> {}
        }
    }

    /**
     * Reports the click to the request manager asynchronously, logs it synchronously, and then
     * opens the target.
     */
    override fun elviZoClick(elviZoClickPayload: ElviZoClickPayload) {
        val storyDeepLinkUrl = elviZoClickPayload.deepLinkUrl
        // The coroutine reads adController when it runs. If DESTROY has nulled it by then,
        // onAppClicked is skipped.
        scope.launch {
            elviZoClickPayload.velviTecStoryResponsePayload?.packageName?.let {
                adController?.adRequestManager?.onAppClicked(it)
            }
        }
        elviZoClickPayload.velviTecStoryResponsePayload?.let(::reportStoryClick)
        // A non-empty deepLinkUrl takes priority. If it is null or empty, the click falls back to
        // clickUrl through openVelviTec.
        if (storyDeepLinkUrl != null && storyDeepLinkUrl.isNotEmpty()) {
            // Fetched on the caller's thread; if it is null, the launched block does nothing.
            val deepLinkPrefetchManager = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()
                // Runs in the SDK's application scope rather than the supplied scope, so opening
                // the link is not tied to this object's scope.
                BobbleCoreSDK.applicationScope.launch {
                    withContext(Dispatchers.Default) {
                        deepLinkPrefetchManager?.openDeepLink(
                            context = BobbleCoreSDK.applicationContext,
                            deepLinkUrl = storyDeepLinkUrl,
                            clickId = elviZoClickPayload.clickId,
                            deeplinkSource = DeepLinkHandleSource(
                                sourceType = DeepLinkHandleSourceType.KEYBOARD,
                                placementLocation = DeepLinkSourcePlacement.SMART_SUGGESTION,
                            )
                        )
                    }
                }
        } else {
            // The fallback uses clickUrl, with the payload's actionType as the redirect type, or
            // null when there is no payload.
            openVelviTec(
                null,
                redirectType = elviZoClickPayload.velviTecStoryResponsePayload?.actionType,
                url = elviZoClickPayload.clickUrl,
                currentPackage = "",
                context = BobbleCoreSDK.applicationContext,
                clickId = elviZoClickPayload.clickId,
            )
        }
    }

    /**
     * Logs a share with no share source and isDirectShare false, then reports the package as
     * clicked. A null payload does nothing.
     */
    override fun elviZoShareButtonClicked(velviTecStoryResponsePayload: VelviTecStoryResponsePayload?) {
        if (velviTecStoryResponsePayload != null){
            elviZoShared(velviTecStoryResponsePayload, null, false)
            scope.launch {
                adController?.adRequestManager?.onAppClicked(velviTecStoryResponsePayload.packageName)
            }
        }
    }

    /**
     * A null payload is ignored. The package goes into allowedPlacementIds, so a share counts like
     * a click for the DESTROY check. isDirectShare is logged as isShared and shareSource as
     * sharedPackage.
     */
    override fun elviZoShared(velviTecStoryResponsePayload: VelviTecStoryResponsePayload?, shareSource: String?, isDirectShare: Boolean) {
        if (velviTecStoryResponsePayload != null){
            (storyCache as? VelviTecAdLogger)?.allowedPlacementIds?.add(velviTecStoryResponsePayload.packageName)
            (storyCache as? SuggestionAdLogger)?.allowedPlacementIds?.add(velviTecStoryResponsePayload.packageName)
            storyCache.logElviZoShared(
                storyId = velviTecStoryResponsePayload.storyId,
                adPackageName = velviTecStoryResponsePayload.adPackageName.takeIf { velviTecStoryResponsePayload.adPackageName.isNotEmpty() },
                adCategory = velviTecStoryResponsePayload.adCategory.takeIf { velviTecStoryResponsePayload.adCategory.isNotEmpty() },
                adProvider = velviTecStoryResponsePayload.adProvider,
                internalAdId = velviTecStoryResponsePayload.internalAdId,
                adPartner = velviTecStoryResponsePayload.adPartner,
                domainName = velviTecStoryResponsePayload.domainName.takeIf { velviTecStoryResponsePayload.domainName.isNotEmpty() },
                revenueModel = velviTecStoryResponsePayload.revenueModel.takeIf { velviTecStoryResponsePayload.revenueModel.isNotEmpty() },
                placementId = velviTecStoryResponsePayload.placementId,
                adIdentifierId = velviTecStoryResponsePayload.adIdentifierId,
                source = velviTecStoryResponsePayload.deepLinkSource,
                isShared = isDirectShare,
                sharedPackage = shareSource
            )
        }

    }

    override suspend fun getAdsStoryForId(
        adStoryType: AdStoryType?,
        adId: Int,
        deepLinkSource: String?,
    ): VelviTecStoryResponsePayload? {
        // A null adStoryType returns null before the repository is called, and a null
        // deepLinkSource is sent as "".
        return adStoryRepository.getAdById(adId, adStoryType ?: return null, adController, deepLinkSource = deepLinkSource ?: "")
    }

    override suspend fun getAdsStoryIds(adStoryType: AdStoryType?): List<VelviTecStoryResponsePayload>? {
        // A null adStoryType returns null without a request. adController is passed as it stands,
        // which is null before INIT.
        return adStoryRepository.parseAdsApiResponse(adController, adStoryType ?: return null)
    }

    /**
     * A null payload records nothing.
     */
    override fun onStoryViewed(velviTecStoryResponsePayload: VelviTecStoryResponsePayload?) {
        if (velviTecStoryResponsePayload != null)
            reportStoryImpression(velviTecStoryResponsePayload)
    }
}
