/*
 * Sends analytics events and third-party tracker calls for suggestion items shown in a suggestion
 * row, plus a few prompt, popup and ad-request events. shouldLogSuggestion handles views. On the
 * first view of an item in a given typing state, it creates a random ad id in eventIds and emits
 * kb_ad_viewed through logVelviTecViewed. It also fires impression trackers once per item, using
 * impressionKeys. logSuggestionShown and logSuggestionSelected read those stored ids, so their
 * events share the view's ad_id only if shouldLogSuggestion ran first for that item. The
 * standalone logAd* methods build their events from plain arguments and do not touch either
 * collection.
 */
package ads.velvitec

import app.cardtypes.Orientation
import app.cardtypes.OrientationCode
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.interfaces.logger.JSONObjectModifier
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.user_preference.model.Source
import org.json.JSONObject
import velvitec.model.ClipboardSuggestionItem
import velvitec.model.ContactPermissionItem
import velvitec.model.PlaceholderSuggestionItem
import velvitec.model.SuggestionItem
import java.util.Collections
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * screenName is sent on every event built here except logAdClick and logAdViewed, which set their
 * own fixed screen name.
 */
class SuggestionAdLogger(override val screenName: String) :
    VelviTecEventLogger() {

    // Ad id generated for each suggestion on its first view, per typing state
    private val eventIds = ConcurrentHashMap<EventKey, String>()
    /**
     * Keyed by the item alone, not the typing state, so trackers fire at most once per item for
     * this logger's lifetime even if it is viewed both while typing and not. The set is
     * synchronized and keeps insertion order.
     */
    private val impressionKeys = Collections.synchronizedSet(LinkedHashSet<ImpressionKey>())

    /**
     * Grows with the packageName of each item passed to shouldLogSuggestion; null names are
     * skipped and repeats collapse.
     */
    override val allowedProviders: MutableSet<String> = LinkedHashSet()

    /**
     * Grows with the packageName of each item passed to logSuggestionShown; null names are skipped
     * and repeats collapse.
     */
    override val allowedPlacementIds: MutableSet<String> = LinkedHashSet()

    /**
     * Called only from shouldLogSuggestion, once per new EventKey, with the freshly generated
     * adId. The type checks below are separate ifs, so none of them stops the others or the
     * generic event.
     */
    private fun logVelviTecViewed(
        velviTec: SuggestionItem,
        isVelviTec: Boolean,
        adId: String,
        orientation: Orientation,
        velviTecVariant: OrientationCode,
        dictionaryName: String?,
        langCode: String?,
        typedText: String?,
        position: Int,
        uiType: String?,
        isReversedLayout: Boolean?
    ) {
        if (velviTec is WebSearchItem) {
            DirectAdsSDK.adsAppInterface.onWordSmartSuggetionDisplayed(langCode.orEmpty(), typedText, velviTec.suggestion.searchString, position, orientation.identifier)
        }
        if (velviTec is ClipboardSuggestionItem) {
            DirectAdsSDK.adsAppInterface.onCopiedClipShownOnTopRow("kb_smart_suggestions")
        }

        if (velviTec is PlaceholderSuggestionItem) {
            // Open hook with an empty body here; subclasses can react to placeholder views.
            onTextSuggestionShown()
        }

        if (velviTec is ContactPermissionItem) {
            logPromptDisplayed(
                promptText = "",
                promptType = "contact_suggestion"
            )
        }
        // Items that are not persisted get only the type-specific callbacks above and no
        // kb_ad_viewed event.
        if (!velviTec.isPersisted) return
        val builder = EventBuilder()
            .withEventName("kb_ad_viewed")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("ad_package_name", velviTec.packageName)
            .addLabelParam("provider", velviTec.type)
            .addLabelParam("is_persisted", velviTec.isExpired)
            .addLabelParam("is_alternate_title_used", velviTec.isMediated)
            .addLabelParam("ad_id", adId)
            .addLabelParam("ad_type", velviTec.priority)
            .addLabelParam("placement_id", velviTec.placementId)
            .addLabelParam("orientation", orientation.identifier)
            .addLabelParam("is_typing", isVelviTec)
            .addLabelParam("dict", dictionaryName)
            .addLabelParam("internal_ad_id", velviTec.position)
            .addLabelParam("index", position)
            .addLabelParam("ui_type", uiType)
            .addLabelParam("ad_partner", velviTec.subtitle)
            .addLabelParam("domain_name", velviTec.dynamicTitle)
            .addLabelParam("revenue_model", velviTec.imageUrl)
            .addLabelParam("is_user_preference_chosen", velviTec.mediationInfo?.enableUserPreference)
            .addLabelParam("is_high_ecpm_chosen", velviTec.mediationInfo?.enableEcpmPreference)
            .addLabelParam("is_user_preference_intent_used", velviTec.mediationInfo?.wasUserPreferenceUsed)
            .addLabelParam("is_high_ecpm_used", velviTec.mediationInfo?.wasEcpmPreferenceUsed)
            .addLabelParam("is_fixed_ad", velviTec.isFixedAd)
            .addLabelParam("is_reversed_layout", isReversedLayout)
        // A null mediationInfo makes the whole chain null, so the preferences object is attached
        // only when at least one Source is present.
        if (!velviTec.mediationInfo?.preferences.isNullOrEmpty()) {
            builder.addLabelObjectParam(
                "preferences",
                velviTec.mediationInfo?.preferences,
                SuggestionPreferencesModifier()
            )
        }
        builder.log()
    }

    /**
     * Emits kb_ad_click for the item and then calls its trackers with clickId. The ad_id comes
     * from the view recorded earlier in shouldLogSuggestion.
     */
    override fun logSuggestionShown(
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
        isReversedLayout: Boolean?
    ) {
        velviTec.packageName?.let { allowedPlacementIds.add(it) }
        // The typing-state id is preferred, with the non-typing one as fallback. For example, an
        // item viewed only while not typing has just (item, false) stored, so that id is used even
        // when isVelviTec is now true. If the item was never viewed, ad_id is null.
        var eventId = eventIds[EventKey(velviTec,true)]
        if (eventId == null) {
            eventId = eventIds[EventKey(velviTec,false)]
        }
        if (velviTec is WebSearchItem){
            DirectAdsSDK.adsAppInterface.onWordSmartSuggetionClicked(langCode.orEmpty(),typedText,velviTec.suggestion.searchString,position,orientation.identifier)
        }
        if (velviTec is ClipboardSuggestionItem) {
            DirectAdsSDK.adsAppInterface.onTopClipTap("kb_smart_suggestions")
        }

        if (velviTec is PlaceholderSuggestionItem) {
            // Open hook with an empty body here, the click counterpart of onTextSuggestionShown.
            onTextSuggestionClicked()
        }

        if (velviTec is ContactPermissionItem) {
            logPromptClicked(
                promptText = "",
                promptType = "contact_suggestion",
                isPermissionGranted = -1
            )
        }
        // As with views, the shared click event and trackers below apply only to persisted items.
        if (!velviTec.isPersisted) return
        EventBuilder()
            .withEventName("kb_ad_click")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam(
                "ad_package_name",
                velviTec.packageName
            )
            .addLabelParam(
                "ad_category",
                BobbleCoreSDK.moshi.adapter(List::class.java).toJson(velviTec.tags)
            )
            .addLabelParam("provider", velviTec.type)
            .addLabelParam("is_persisted", velviTec.isExpired)
            .addLabelParam("is_alternate_title_used", velviTec.isMediated)
            .addLabelParam("ad_id", eventId)
            .addLabelParam("ad_type", velviTec.priority)
            .addLabelParam("placement_id", velviTec.placementId)
            .addLabelParam("orientation", orientation.identifier)
            .addLabelParam("is_typing", isVelviTec)
            .addLabelParam("dict", dictionaryName)
            .addLabelParam("api_request_identifier", velviTec.apiRequestIdentifier)
            .addLabelParam("internal_ad_id", velviTec.position)
            .addLabelParam("index", position)
            .addLabelParam("ui_type", uiType)
            .addLabelParam("ad_partner", velviTec.subtitle)
            .addLabelParam("domain_name", velviTec.dynamicTitle)
            .addLabelParam("revenue_model",velviTec.imageUrl)
            .addLabelParam("click_id",clickId)
            .addLabelParam("is_high_confidence",isHighConfidence)
            .addLabelParam("is_reversed_layout",isReversedLayout)
            .log()
        val sessionId = BobbleCoreSDK.appController.getSessionId(true)
        // Campaign trackers for the current app take precedence over the item's own
        val trackers = (velviTec as? BobbleAdItem)?.campaignAdModel?.packageBasedData?.get(
            BobbleCoreSDK.appController.getCurrentPackageName(true)
        )?.trackers?.click ?: velviTec.impressionTrackers
        // The clickId is forwarded to the trackers here, whereas the impression path passes null.
        Tracker.logMultiple(trackers, clickId, null)
    }

    /**
     * Returns true only the first time a given item's ImpressionKey is seen. Because views are
     * keyed by (item, typing state), one item can produce two kb_ad_viewed events, but it yields
     * at most one true result.
     */
    override fun shouldLogSuggestion(
        velviTec: SuggestionItem,
        isVelviTec: Boolean,
        orientation: Orientation,
        velviTecVariant: OrientationCode,
        dictionaryName: String?,
        langCode: String?,
        typedText: String?,
        position: Int,
        uiType: String?,
        isReversedLayout: Boolean?
    ): Boolean {
        velviTec.packageName?.let { allowedProviders.add(it) }
        val key = EventKey(velviTec, isVelviTec)
        // The id is stored before logging, so later click and selection events can find it under
        // the same key.
        if (eventIds[key] == null) {
            val adId = UUID.randomUUID().toString()
            eventIds[key] = adId
            logVelviTecViewed(
                velviTec,
                isVelviTec,
                adId,
                orientation,
                velviTecVariant,
                dictionaryName,
                langCode,
                typedText,
                position,
                uiType,
                isReversedLayout
            )
        }
        val impressionKey = ImpressionKey(velviTec)
        val alreadyLogged = impressionKeys.contains(impressionKey)
        val sessionId = BobbleCoreSDK.appController.getSessionId(true)
        // The key is added before the trackers fire, so a later call for the same item returns
        // false.
        if (!alreadyLogged) {
            impressionKeys.add(impressionKey)
            // Campaign trackers for the current app take precedence over the item's own
            val trackers = (velviTec as? BobbleAdItem)?.campaignAdModel?.packageBasedData?.get(
                BobbleCoreSDK.appController.getCurrentPackageName(true)
            )?.trackers?.impression ?: velviTec.clickTrackers
            Tracker.logMultiple(
                trackers,
                null,
                null
            )
            return true
        }
        return false
    }

    /**
     * Records an action taken on the contact-permission popup, with the caller's source and action
     * strings passed through unchanged.
     */
    override fun logEvent(source: String, action: String) {
        EventBuilder()
            .withEventName("popup_clicked")
            .withEventAction("app_contact_popup")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam(
                "popup_type",
                "permission"
            )
            .addLabelParam("popup", "contact")
            .addLabelParam("popup_source", source)
            .addLabelParam("action", action)
            .log()
    }

    /**
     * Records that the contact-permission popup was shown, with the same fixed popup labels as
     * logEvent but no action.
     */
    override fun logScreenOpened(source: String) {
        EventBuilder()
            .withEventName("popup_viewed")
            .withEventAction("app_contact_popup")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam(
                "popup_type",
                "permission"
            )
            .addLabelParam("popup", "contact")
            .addLabelParam("popup_source", source)
            .log()
    }

    override fun logSuggestionSelected(item: SuggestionItem) {
        // Only the typing-state id is looked up, so ad_id is null for an item seen only while not
        // typing.
        val key = EventKey(item,true)
        val eventId = eventIds[key]
        EventBuilder()
            .withScreenName(screenName)
            .withEventName("high_confidence_smart_suggestion_viewed")
            .withEventAction("feature")
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam(
                "placement_id",
                item.placementId
            )
            .addLabelParam("ad_id", eventId)
            .addLabelParam("ad_category", item.title)
            .addLabelParam("ad_partner", item.subtitle)
            .addLabelParam("provider", item.type)
            .addLabelParam("ad_package_name", item.packageName)
            .addLabelParam("domain_name", item.dynamicTitle)
            .addLabelParam("revenue_model", item.imageUrl)
            .addLabelParam("internal_ad_id", item.position)
            .log()
    }

    /**
     * Writes each Source as a name-to-timestamp entry. JSONObject.put replaces existing keys, so
     * for repeated names the last timestamp wins.
     */
    private class SuggestionPreferencesModifier :
        JSONObjectModifier<List<Source>> {
        override fun populate(item: List<Source>, jsonObject: JSONObject) {
            item.forEach {
                jsonObject.put(it.name, it.timestamp)
            }
        }
    }

    /**
     * Equality follows SuggestionItem's own equality plus the flag, so this key decides whether a
     * view counts as new in eventIds.
     */
    data class EventKey(val velviTec: SuggestionItem, val isVelviTec: Boolean)

    /**
     * Open so subclasses can change it; logSuggestionShown calls it for contact-permission items.
     */
    open fun logPromptClicked(
        promptText: String?,
        promptType: String?,
        isPermissionGranted: Int,
    ) {
        EventBuilder()
            .withEventName("prompt_clicked")
            .withScreenName(screenName)
            .withEventAction("setting")
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("prompt_text", promptText)
            .addLabelParam("prompt_type",promptType)
            .addLabelParam("is_permission_granted",isPermissionGranted)
            .log()
    }

    /**
     * Called from the view path for contact-permission items with an empty prompt text.
     */
    open fun logPromptDisplayed(
        promptText: String?,
        promptType: String?,
    ) {
        EventBuilder()
            .withEventName("prompt_displayed")
            .withScreenName(screenName)
            .withSessionId(true)
            .withEventAction("setting")
            .withPackageName(true)
            .addLabelParam("prompt_text",promptText)
            .addLabelParam("prompt_type",promptType)
            .log()
    }

    /**
     * Wraps the item without the typing flag, so typing and non-typing views of it share one
     * impression entry.
     */
    data class ImpressionKey(val velviTec: SuggestionItem)

    open fun onTextSuggestionShown() {
    }

    open fun onTextSuggestionClicked() {
    }

    /**
     * Provider and ad_type are fixed values, so this only describes failures of that one source;
     * the request identifier links it to the matching click event.
     */
    fun logAdApiRequestFailed(
        apiRequestIdentifier: String,
        errorMessage: String
    ) {
        EventBuilder()
            .withPackageName(true)
            .withSessionId(true)
            .withScreenName(screenName)
            .withEventAction("feature")
            .withEventName("kb_ad_api_request_failed")
            .addLabelParam("api_request_identifier",apiRequestIdentifier)
            .addLabelParam("error_message",errorMessage)
            .addLabelParam("provider","Mi_ad")
            .addLabelParam("ad_type","8")
            .log()
    }

    /**
     * Standalone click event built entirely from arguments. It does not read eventIds, so its
     * ad_id is whatever integer the caller supplies.
     */
    fun logAdClick(
        ad_package_name: String?,
        ad_category: String?,
        provider: String?,
        ad_type: Int,
        placementId: String,
        apiRequestIdentifier: String,
        is_typing: Int,
        ad_id: Int,
        uiType: String
    ) {
        EventBuilder()
            .withScreenName("kb_smart_suggestions")
            .withEventName("kb_ad_click")
            .withEventAction("feature")
            .withPackageName(true)
            .withSessionId(true)
            .addLabelParam("ad_package_name",ad_package_name)
            .addLabelParam("ad_category",ad_category)
            .addLabelParam("provider",provider)
            .addLabelParam("placement_id",placementId)
            .addLabelParam("is_typing",is_typing)
            .addLabelParam("ad_type",ad_type)
            .addLabelParam("api_request_identifier",apiRequestIdentifier)
            .addLabelParam("ad_id",ad_id)
            .addLabelParam("ui_type",uiType)
            .log()
    }

    /**
     * Standalone view event built from arguments, independent of shouldLogSuggestion and its
     * deduplication.
     */
    fun logAdViewed(
        adPackageName: String,
        provider: String?,
        ad_type: Int,
        placement_id: String?,
        is_typing: Int,
        ad_id: Int,
        loadingTime: Long,
        uiType: String
    ) {
        val builder = EventBuilder()
            .withScreenName("kb_smart_suggestions")
            .withEventName("kb_ad_viewed")
            .withEventAction("feature")
            .withPackageName(true)
            .withSessionId(true)
            .addLabelParam("ad_package_name", adPackageName)
            .addLabelParam("provider", provider)
            .addLabelParam("placement_id", placement_id)
            .addLabelParam("is_typing", is_typing)
            .addLabelParam("ad_type", ad_type)
            .addLabelParam("ad_id", ad_id)
            .addLabelParam("ui_type", uiType)

        // A zero loading time is treated as absent. For example, 0L omits loading_time, while 250L
        // sends loading_time=250.
        if(loadingTime != 0L) {
            builder.addLabelParam("loading_time",loadingTime)
        }

        builder.log()
    }
}
