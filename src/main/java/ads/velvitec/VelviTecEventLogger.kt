/*
 * Sends analytics events through the SDK's EventBuilder for ad requests, results, clicks, views,
 * shares, errors and panel openings. Each method builds one chain of event name, action, screen,
 * session and package flags and label params, and then calls log(). Subclasses supply the screen
 * name and the provider and placement sets, and they implement the generic event and suggestion
 * logging. Click and view events also fire the ad's trackers after their own event. A flag in the
 * companion object is fed in the background from a data-store flow and gates the static visibility
 * logs.
 */
package ads.velvitec

import app.cardtypes.Orientation
import app.cardtypes.OrientationCode
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import app.ads.store.VelviTecDataStore
import velvitec.model.SuggestionItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class VelviTecEventLogger {

    abstract val allowedProviders: Set<String>

    abstract val allowedPlacementIds: Set<String>

    /**
     * This is the screen label for every instance event except logAdError, which takes its screen
     * as an argument.
     */
    abstract val screenName: String


    /**
     * This writes the same request_identifier label as logInternalAdsReceived, so a request and
     * its result share that label when callers pass one identifier to both.
     */
    fun logAdsRequested(placementId: String, adsRequestIdentifier: String) {
        EventBuilder()
            .withEventName("ads_requested")
            .withPackageName(true)
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("placement_id", placementId)
            .withEventAction("feature")
            .addLabelParam(
                key = "request_identifier",
                value = adsRequestIdentifier
            )
            .log()
    }

    /**
     * This serves both successful and failed results. logAdsFailure fills only placementId,
     * errorMessage and adsRequestIdentifier, so cache age, source, size and cache reason stay null
     * for failures.
     */
    fun logInternalAdsReceived(
        placementId: String,
        cacheAge: Long? = null,
        responseSource: String? = null,
        adsSize: Int? = null,
        localCacheReason: String? = null,
        errorMessage: String? = null,
        adsRequestIdentifier: String,
    ) {
        // for network source cache-age will be 0
        // otherwise the cache age is converted from milliseconds to seconds
        val resolvedCacheReason = localCacheReason.takeUnless { it == "-1" }
        // A null cacheAge stays null. For the "network" source the age is forced to 0. Any other
        // source is divided by 1000 with integer division, so 2500 becomes 2.
        val resolvedCacheAge = cacheAge?.let { if (responseSource == "network") 0L else (it / 1000) }
        // A localCacheReason of "-1" has already been turned into null above, so that value is
        // never sent as a label.
        EventBuilder()
            .withEventName("ads_result_received")
            .withPackageName(true)
            .withSessionId(true)
            .withEventAction("feature")
            .withScreenName(screenName)
            .addLabelParam("placement_id", placementId)
            .addLabelParam("cache_age", resolvedCacheAge)
            .addLabelParam("response_source", responseSource)
            .addLabelParam("ads_size", adsSize)
            .addLabelParam("local_cache_reason", resolvedCacheReason)
            .addLabelParam("error", errorMessage)
            .addLabelParam("request_identifier", adsRequestIdentifier)
            .log()
    }

    abstract fun logEvent(key: String, value: String)

    abstract fun logScreenOpened(screenName: String)

    /**
     * Uses the screenName argument instead of screenName, so callers choose the screen.
     */
    open fun logAdError(
        screenName: String,
        placementId: String?
    ) {
        EventBuilder()
            .withEventAction("feature")
            .withEventName("kb_ad_error")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("placement_id", placementId)
            .log()
    }

    open fun logAdPanelOpened(
        placementId: String?
    ) {
        // Unlike logAdError, this uses the subclass's screenName rather than a caller-chosen
        // screen.
        EventBuilder()
            .withEventAction("feature")
            .withEventName("kb_ad_panel_opened")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("placement_id", placementId)
            .log()
    }

    /**
     * Both the session and package flags are false here, unlike the request and result events.
     * This event carries ad_category and index, which logAdViewed does not fully share.
     */
    fun logAdClicked(
        storyId: Int,
        adPackageName: String?,
        adCategory: String?,
        adProvider: String,
        internalAdId: String?,
        index: Int,
        adPartner: String?,
        domainName: String?,
        revenueModel: String?,
        placementId: String,
        adIdentifierId: String,
        trackers: List<Tracker>,
        source: String?
    ) {
        EventBuilder()
            .withScreenName(screenName)
            .withSessionId(false)
            .withPackageName(false)
            .withEventName("kb_ad_clicked")
            .withEventAction("feature")
            .addLabelParam("ad_package_name", adPackageName)
            .addLabelParam("ad_category", adCategory)
            .addLabelParam("provider", adProvider)
            .addLabelParam("internal_ad_id", internalAdId)
            .addLabelParam("story_id", storyId)
            .addLabelParam("placement_id", placementId)
            .addLabelParam("index", index)
            .addLabelParam("ad_partner", adPartner)
            .addLabelParam("domain_name", domainName)
            .addLabelParam("revenue_model", revenueModel)
            .addLabelParam("ad_id", adIdentifierId)
            .addLabelParam("source", source)
            .log()
        // This runs only after the click event has been logged, so the trackers fire whenever the
        // analytics event is sent.
        Tracker.logMultiple(trackers)
    }

    /**
     * This carries the same labels as a click, without index, and adds is_shared and
     * shared_package. No trackers are fired for shares.
     */
    fun logElviZoShared(
        storyId: Int,
        adPackageName: String?,
        adCategory: String?,
        adProvider: String,
        internalAdId: String?,
        adPartner: String?,
        domainName: String?,
        revenueModel: String?,
        placementId: String,
        adIdentifierId: String,
        source: String?,
        isShared: Boolean,
        sharedPackage: String?,
    ){
        EventBuilder()
            .withScreenName(screenName)
            .withSessionId(false)
            .withPackageName(false)
            .withEventName("story_ad_shared")
            .withEventAction("feature")
            .addLabelParam("ad_package_name", adPackageName)
            .addLabelParam("ad_category", adCategory)
            .addLabelParam("provider", adProvider)
            .addLabelParam("internal_ad_id", internalAdId)
            .addLabelParam("story_id", storyId)
            .addLabelParam("placement_id", placementId)
            .addLabelParam("ad_partner", adPartner)
            .addLabelParam("domain_name", domainName)
            .addLabelParam("revenue_model", revenueModel)
            .addLabelParam("ad_id", adIdentifierId)
            .addLabelParam("source", source)
            .addLabelParam("is_shared", isShared)
            .addLabelParam("shared_package", sharedPackage)
            .log()
    }

    /**
     * The labels match logAdClicked except that ad_category is left out. The trackers fire after
     * the event.
     */
    fun logAdViewed(
        storyId: Int,
        adPackageName: String?,
        adProvider: String,
        internalAdId: String?,
        index: Int,
        adPartner: String?,
        domainName: String?,
        revenueModel: String?,
        placementId: String,
        adIdentifierId: String,
        trackers: List<Tracker>,
        source: String?
    ) {
        EventBuilder()
            .withScreenName(screenName)
            .withSessionId(false)
            .withPackageName(false)
            .withEventName("kb_ad_viewed")
            .withEventAction("feature")
            .addLabelParam("ad_package_name", adPackageName)
            .addLabelParam("provider", adProvider)
            .addLabelParam("internal_ad_id", internalAdId)
            .addLabelParam("story_id", storyId)
            .addLabelParam("placement_id", placementId)
            .addLabelParam("index", index)
            .addLabelParam("ad_partner", adPartner)
            .addLabelParam("domain_name", domainName)
            .addLabelParam("revenue_model", revenueModel)
            .addLabelParam("ad_id", adIdentifierId)
            .addLabelParam("source", source)
            .log()
        Tracker.logMultiple(trackers)
    }

    /**
     * This takes the same inputs as logSuggestionShown, minus clickId and isHighConfidence. Each
     * subclass decides the Boolean result.
     */
    abstract fun shouldLogSuggestion(
        velviTec: SuggestionItem,
        isVelviTec: Boolean,
        orientation: Orientation,
        velviTecVariant: OrientationCode,
        dictionaryName: String?,
        langCode: String?,
        typedText: String?,
        position: Int,
        uiType: String?,
        isReversedLayout:Boolean?
    ): Boolean

    abstract fun logSuggestionShown(
        velviTec: SuggestionItem,
        isVelviTec: Boolean,
        orientation: Orientation,
        velviTecVariant: OrientationCode,
        dictionaryName: String?,
        langCode: String?,
        typedText: String?,
        position: Int,
        clickId: String?,
        uiType: String?,
        isHighConfidence: Boolean?,
        isReversedLayout:Boolean?
    )

    abstract fun logSuggestionSelected(velviTec: SuggestionItem)

    companion object {
        // This starts as false, so logVisibility drops every call until the data-store flow emits
        // true.
        private var loggingEnabled: Boolean = false

        init {
            // The collector is started once, when the companion object is initialised, and it runs
            // in the SDK's application scope. collectLatest keeps the flag in step with each
            // emission, and a null setting is read as false.
            BobbleCoreSDK.applicationScope.launch {
                VelviTecDataStore.smartSettingsDebugLogsEnabled.getFlow().collectLatest {
                    loggingEnabled = it ?: false
                }
            }
        }

        // This is static, so it has no subclass screenName and always reports under "kb_home".
        fun logVisibility(errMsg: String) {
            if (!loggingEnabled) return
            EventBuilder()
                .withScreenName("kb_home")
                .withEventName("smart_suggestion_visibility_logs")
                .withEventAction("feature")
                .withSessionId(true)
                .withPackageName(true)
                .addLabelParam("reason", errMsg)
                .log()
        }
    }
}
