/*
 * Logs analytics events and fires tracker URLs for suggestion items as they are displayed and
 * tapped. The display path, shouldLogSuggestion, creates a random ad id the first time each (item,
 * flag) pair is seen, logs a kb_ad_viewed event through logAdShown, and fires trackers only on an
 * item's first display. The tap path, logSuggestionShown, reads back the ad id stored earlier,
 * logs kb_ad_clicked and fires a second tracker set. State is shared through adIds,
 * highConfidenceKeys and impressionKeys. A tap therefore carries an ad id only if a display call
 * for the same item ran before it on this logger instance.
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
import velvitec.model.PlaceholderSuggestionItem
import velvitec.model.SuggestionItem
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Every event is tagged with the screenName given at construction. All dedup state lives in this
 * instance, so a new logger logs and fires trackers again for items an older instance has already
 * seen.
 */
class VelviTecAdLogger(override val screenName: String) : VelviTecEventLogger() {

    /**
     * As a data class, equality and hashing combine the item's own equals/hashCode with the flag.
     * The same item shown once with true and once with false therefore gets two entries and two ad
     * ids.
     */
    data class EventKey(private val velviTec: SuggestionItem, private val isVelviTec: Boolean)

    /**
     * Keyed on the suggestion alone, so trackers fire once per item whichever isVelviTec
     * flag it was shown with.
     */
    data class ImpressionKey(private val velviTec: SuggestionItem)

    /**
     * Map to keep track of ad ids for each smart suggestion item.
     */
    private val adIds: MutableMap<EventKey, String> = ConcurrentHashMap()

    /**
     * Keys whose high confidence view event has already been logged.
     */
    private val highConfidenceKeys = mutableSetOf<EventKey>()

    /**
     * Suggestions whose impression trackers have already been fired.
     */
    private val impressionKeys: MutableSet<ImpressionKey> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Package names of ads that were shown.
     */
    override val allowedProviders: MutableSet<String> = mutableSetOf()

    /**
     * Package names of ads that were clicked.
     */
    override val allowedPlacementIds: MutableSet<String> = mutableSetOf()

    /**
     * Tap handler despite its name. It logs kb_ad_clicked and fires click-stage trackers, and it
     * does not touch adIds itself.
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
        /**
         * The key with flag true is tried first, then the false key. If shouldLogSuggestion never
         * ran for this item, both lookups miss and ad_id is logged as null.
         */
        val key = EventKey(velviTec, true)
        var adId = adIds[key]
        if (adId == null) {
            adId = adIds[EventKey(velviTec, false)]
        }
        /**
         * Runs on every tap, before the persisted check, so non-persisted items are recorded here
         * too.
         */
        velviTec.packageName?.let { allowedPlacementIds.add(it) }

        /**
         * The type-specific host callbacks in this block and the two below run whether or not the
         * item is persisted.
         */
        if (velviTec is WebSearchItem) {
            DirectAdsSDK.adsAppInterface.onWordSmartSuggetionClicked(
                langCode.orEmpty(),
                typedText,
                velviTec.suggestion.searchString,
                position,
                orientation.identifier
            )
        }

        if (velviTec is ClipboardSuggestionItem) {
            DirectAdsSDK.adsAppInterface.onTopClipTap("kb_smart_suggestions")
        }

        if (velviTec is PlaceholderSuggestionItem) {
            logInstalledAppsPopupClicked()
        }

        /**
         * Non-persisted items stop here. They get no kb_ad_clicked event and no trackers.
         */
        if (!velviTec.isPersisted) {
            return
        }

        /**
         * For items that are not BobbleAdItem, this is null, so is_dynamic and title_shown are
         * logged as null.
         */
        val dynamicAdItem = velviTec as? BobbleAdItem
        EventBuilder()
            .withEventName("kb_ad_clicked")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("ad_package_name", velviTec.packageName)
            .addLabelParam("ad_category", velviTec.title)
            .addLabelParam("provider", velviTec.type)
            .addLabelParam("ad_id", adId)
            .addLabelParam("is_persisted", velviTec.isExpired)
            .addLabelParam("placement_id", velviTec.placementId)
            .addLabelParam("orientation", orientation.identifier)
            .addLabelParam("is_smart_suggestion", isVelviTec)
            .addLabelParam("is_alternate_title_used", velviTec.isMediated)
            .addLabelParam("dict", dictionaryName)
            .addLabelParam("ad_format", "static")
            .addLabelParam("api_request_identifier", velviTec.apiRequestIdentifier)
            .addLabelParam("flow", velviTecVariant.identifier)
            .addLabelParam("internal_ad_id", velviTec.position)
            .addLabelParam("ui_type", uiType)
            .addLabelParam("index", position)
            .addLabelParam("ad_partner", velviTec.subtitle)
            .addLabelParam("domain_name", velviTec.dynamicTitle)
            .addLabelParam("revenue_model", velviTec.imageUrl)
            .addLabelParam("typed_text", typedText)
            .addLabelParam("is_dynamic", dynamicAdItem?.campaignAdModel?.isDynamic)
            .addLabelParam("title_shown", dynamicAdItem?.matchedTitle)
            .addLabelParam("click_id", clickId)
            .addLabelParam("is_high_confidence", isHighConfidence)
            .addLabelParam("is_reversed_layout", isReversedLayout)
            .log()

        val appController = BobbleCoreSDK.appController
        val sessionId = appController.getSessionId(true)
        /**
         * Looks up per-package tracker data keyed by the host app's current package name and takes
         * its click list. It falls back to the item's impressionTrackers when the item is not a
         * BobbleAdItem, the package has no entry, or that entry's click list is null.
         */
        val trackers = (velviTec as? BobbleAdItem)?.campaignAdModel?.packageBasedData?.get(
            appController.getCurrentPackageName(true)
        )?.trackers?.click ?: velviTec.impressionTrackers
        /**
         * Unlike the display path, this call passes the clickId along with the trackers.
         */
        Tracker.logMultiple(
            trackers,
            clickId,
            null
        )
    }

    /**
     * Logs high_confidence_smart_suggestion_viewed at most once per item for the lifetime of this
     * logger. The key always uses flag true, so an item that was only displayed with flag false
     * logs a null ad_id.
     */
    override fun logSuggestionSelected(item: SuggestionItem) {
        val key = EventKey(item, true)
        // The contains-then-add pair must stay in this order; adding first would make every call
        // return here and no event would ever be logged.
        if (highConfidenceKeys.contains(key)) {
            return
        }
        highConfidenceKeys.add(key)
        val adId = adIds[key]
        EventBuilder()
            .withScreenName(screenName)
            .withEventName("high_confidence_smart_suggestion_viewed")
            .withEventAction("feature")
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("placement_id", item.placementId)
            .addLabelParam("ad_id", adId)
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
     * Returns true only on the first call for an item, whatever the flag. Ad-id creation and the
     * view event are keyed on (item, flag), while the return value and tracker firing are keyed on
     * the item alone. Example: showing item A with true and then with false logs two views with
     * different ad ids, but only the first call fires trackers and returns true.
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
        var show = true
        val key = EventKey(velviTec, isVelviTec)
        // A missing ad id marks the first display of this (item, flag) pair. It records the
        // package as a provider, stores a fresh UUID and then logs the view with that id.
        if (adIds[key] == null) {
            velviTec.packageName?.let {
                allowedProviders.add(it)
            }
            adIds[key] = UUID.randomUUID().toString()

            logAdShown(
                velviTec,
                isVelviTec,
                adIds[key]!!,
                orientation,
                velviTecVariant,
                dictionaryName,
                langCode.orEmpty(),
                typedText,
                position,
                uiType,
                isReversedLayout,
            )
        }
        // Reuses the session lookup pattern of the tap path.
        val impressionKey = ImpressionKey(velviTec)
        val appController = BobbleCoreSDK.appController
        val sessionId = appController.getSessionId(true)
        // Check and add are two separate calls on the synchronized set, so the set is locked only
        // per call.
        if (!impressionKeys.contains(impressionKey)) {
            impressionKeys.add(impressionKey)
            val dynamicAdItem = velviTec as? BobbleAdItem
            // Mirrors the tap path: it takes the per-package impression list, else falls back to
            // the item's clickTrackers. No clickId is passed here.
            val trackers = dynamicAdItem?.campaignAdModel?.packageBasedData?.get(
                appController.getCurrentPackageName(true)
            )?.trackers?.impression ?: velviTec.clickTrackers

            Tracker.logMultiple(
                trackers
            )
        } else {
            // Repeat displays of an already-seen item return false and fire nothing.
            show = false
        }
        return show
    }

    /**
     * Called only from shouldLogSuggestion, once per (item, flag) key, with the ad id that was
     * just stored.
     */
    private fun logAdShown(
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
        // Log smart suggestion event.
        if (velviTec is WebSearchItem) {
            // Host callbacks for web search, clipboard and placeholder items run before the
            // persisted check, the same way the tap path handles them.
            DirectAdsSDK.adsAppInterface.onWordSmartSuggetionDisplayed(
                langCode.orEmpty(),
                typedText,
                velviTec.suggestion.searchString,
                position,
                orientation.identifier
            )
        }

        // Log copied clip show event.
        if (velviTec is ClipboardSuggestionItem) {
            DirectAdsSDK.adsAppInterface.onCopiedClipShownOnTopRow("kb_smart_suggestions")
        }

        // Log installed apps popup viewed event.
        if (velviTec is PlaceholderSuggestionItem) {
            logInstalledAppsPopupViewed()
        }

        // Non-persisted items get their type callbacks but no kb_ad_viewed event.
        if (!velviTec.isPersisted) {
            return
        }

        val dynamicAdItem = velviTec as? BobbleAdItem
        EventBuilder()
            .withEventAction("feature")
            .withEventName("kb_ad_viewed")
            .withScreenName(screenName)
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("ad_package_name", velviTec.packageName)
            .addLabelParam("provider", velviTec.type)
            .addLabelParam("ad_id", adId)
            .addLabelParam("is_persisted", velviTec.isExpired)
            .addLabelParam("placement_id", velviTec.placementId)
            .addLabelParam("is_alternate_title_used", velviTec.isMediated)
            .addLabelParam("orientation", orientation.identifier)
            .addLabelParam("is_smart_suggestion", isVelviTec)
            .addLabelParam("dict", dictionaryName)
            .addLabelParam("internal_ad_id", velviTec.position)
            .addLabelParam("ui_type", uiType)
            .addLabelParam("index", position)
            .addLabelParam("ad_partner", velviTec.subtitle)
            .addLabelParam("domain_name", velviTec.dynamicTitle)
            .addLabelParam("revenue_model", velviTec.imageUrl)
            .addLabelParam("typed_text", typedText)
            .addLabelParam("is_dynamic", dynamicAdItem?.campaignAdModel?.isDynamic)
            .addLabelParam("title_shown", dynamicAdItem?.matchedTitle)
            .addLabelParam("is_user_preference_chosen", velviTec.mediationInfo?.enableUserPreference)
            .addLabelParam("is_high_ecpm_chosen", velviTec.mediationInfo?.enableEcpmPreference)
            .addLabelParam("is_user_preference_intent_used", velviTec.mediationInfo?.wasUserPreferenceUsed)
            .addLabelParam("is_high_ecpm_used", velviTec.mediationInfo?.wasEcpmPreferenceUsed)
            .addLabelParam("is_fixed_ad", velviTec.isPinned)
            .addLabelParam("is_reversed_layout", isReversedLayout)
            .also {
                // The preferences object is attached only when the list is non-null and non-empty.
                // Otherwise the label is left out entirely rather than logged as null.
                if (velviTec.mediationInfo?.preferences.isNullOrEmpty().not()) {
                    it.addLabelObjectParam("preferences", velviTec.mediationInfo?.preferences, PreferencesModifier())
                }
            }
            .log()
    }

    /**
     * Click on the contact permission popup, recording both where it was opened from and the
     * user's action.
     */
    override fun logEvent(source: String, action: String) {
        EventBuilder()
            .withEventName("popup_clicked")
            .withEventAction("app_contact_popup")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", "contact")
            .addLabelParam("popup_source", source)
            .addLabelParam("action", action)
            .log()
    }

    /**
     * View of the same contact permission popup, without an action label.
     */
    override fun logScreenOpened(source: String) {
        EventBuilder()
            .withEventName("popup_viewed")
            .withEventAction("app_contact_popup")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", "contact")
            .addLabelParam("popup_source", source)
            .log()
    }

    /**
     * Called from the tap path for PlaceholderSuggestionItem, with a fixed popup source.
     */
    fun logInstalledAppsPopupClicked() {
        EventBuilder()
            .withEventAction("app_permission")
            .withEventName("popup_clicked")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", "installed_apps")
            .addLabelParam("popup_source", "acme")
            .log()
    }

    /**
     * Called from logAdShown for PlaceholderSuggestionItem, so it fires once per (item, flag) key.
     */
    fun logInstalledAppsPopupViewed() {
        EventBuilder()
            .withEventAction("app_permission")
            .withEventName("popup_viewed")
            .withScreenName(screenName)
            .withSessionId(true)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", "installed_apps")
            .addLabelParam("popup_source", "acme")
            .log()
    }

    /**
     * Serialises the mediation preference list into the preferences label object.
     */
    class PreferencesModifier : JSONObjectModifier<List<Source>> {

        /**
         * Each Source becomes a name-to-timestamp entry. JSONObject.put replaces existing keys, so
         * with two sources named x with timestamps 5 then 9, only x=9 remains.
         */
        override fun populate(item: List<Source>, jsonObject: JSONObject) {
            item.forEach { source ->
                jsonObject.put(source.name, source.timestamp)
            }
        }
    }
}
