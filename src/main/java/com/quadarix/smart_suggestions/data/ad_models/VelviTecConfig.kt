/*
 * Holds the suggestion-strip settings that Moshi reads from JSON: feature flags, per-state
 * ordering, counts, timeouts and layout sizes. Callers ask isFeatureEnabled with a type string to
 * gate each suggestion source, and read orientation to lay the strip out.
 */
package com.quadarix.smart_suggestions.data.ad_models

import app.cardtypes.OrientationCode
import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import java.util.UUID
import kotlin.jvm.Transient

/**
 * Every property has a default, so the generated adapter fills missing keys from these values. An
 * empty JSON object gives a config where only installed-check ads are on.
 */
@JsonClass(generateAdapter = true)
data class VelviTecConfig(
    val enableInternalAds:Boolean = false,
    val enableMIAds:Boolean = false,
    val enableDynamicAdsV2:Boolean = false,
    val enableInstalledCheckAds:Boolean = true,
    val enablePopularApps: Boolean = false,
    val enableInstalledApps:Boolean = false,
    val enableWebSearch:Boolean = false,
    val enableContacts:Boolean = false,
    val enableRecentWebSearch:Boolean = false,
    val enableClipBoardText:Boolean = false,
    val enableEmojiNumberRow:Boolean = false,
    val searchSuggestionDisplayMode:String = "horizontal",
    val ordering:Ordering? = null,
    val maxCount: Int = 5,
    val contactsPlaceholderSettings:ContactsPlaceHolderSettings ? = null,
    val uiType:String = "tile",
    val loaderTimeout:Long = 5000L,
    val internalAdsFetchingStrategy : AdFetchStrategy = AdFetchStrategy(),
    val mintAdFetchStrategy : MintAdFetchStrategy = MintAdFetchStrategy(),
    val webSearchCharacterLimit:Int=20,
    val webSearchAPIRequestTimeout:Long=750L,
    val typingStateDebounceInterval:Int= 200,
    val appType : String? = null,
    val maxScreenHeightPercentage: Int = -1,
    val itemWidthPercentage: Int = 45,
    val reverseListForDetailsCardUi: Boolean = true,
    val mediationAlgoSettings: MediationAlgoSettings = MediationAlgoSettings(),
    val relevantSuggestionsCharLimit: Int = 20,
    val shouldReplaceAlternateTitle:Boolean =true
) {
    /**
     * Neither field has a default, so JSON that carries this object without both fields fails to
     * parse.
     */
    @JsonClass(generateAdapter = true)
    data class ContactsPlaceHolderSettings(
        val imageURL:String,
        val text:String
    )

    /**
     * Typing and non-typing states each get their own ordered list of sources. Both lists are
     * empty when absent.
     */
    @JsonClass(generateAdapter = true)
    data class Ordering(
        val typingState: List<OrderItem> = emptyList(),
        val nonTypingState: List<OrderItem> = emptyList()
    )

    /**
     * typeEnableDuplicated is transient, so it is never read from JSON and is rebuilt per instance
     * as type plus a random UUID. Two items with the same type therefore still get distinct
     * values.
     */
    @JsonClass(generateAdapter = true)
    data class OrderItem(
        val type: String,
        val maxCount: Int = 3,
        var subOrderingList: List<OrderItem>? =null,
        @Transient val typeEnableDuplicated: String = type+ UUID.randomUUID()
    )

    /**
     * Unknown types return false, and "preferredSuggestions" is always true. "dynamicAds" reads
     * the V2 flag, and "engagementBobbleAds" reads enableInstalledCheckAds.
     */
    fun isFeatureEnabled(type: String) = when (type) {
        "internalAds" -> {
            enableInternalAds
        }

        "popularApps" -> {
            enablePopularApps
        }



        "installedApps" -> {
            enableInstalledApps
        }

        "webSearch" -> {
            enableWebSearch
        }

        "contacts" -> {
            enableContacts
        }

        "recentWebSearch" -> {
            enableRecentWebSearch
        }

        "clipBoardText" -> {
            enableClipBoardText
        }

        "dynamicAds" -> {
            enableDynamicAdsV2
        }

        "miAds" -> {
            enableMIAds
        }

        "preferredSuggestions" -> true

        "engagementBobbleAds" -> {
            enableInstalledCheckAds
        }


        else -> {
            false
        }
    }

    /**
     * The match ignores case, so "Vertical" gives VERTICAL. Any other value, including the default
     * "horizontal", gives HORIZONTAL.
     */
    val orientation get() = when (searchSuggestionDisplayMode.lowercase()) {
        "vertical" -> OrientationCode.VERTICAL
        else -> OrientationCode.HORIZONTAL
    }

    companion object {

    }
}
