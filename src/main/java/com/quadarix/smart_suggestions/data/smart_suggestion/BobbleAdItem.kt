/*
 * Wraps a CampaignAdModel as a SuggestionItem with the fixed type "internal_ad". It exposes the
 * campaign's trackers, package name and text fields under the SuggestionItem property names. Most
 * of these are read once at construction. position, title2, isDuplicationAllowed and isMediated
 * are getters, evaluated on each read. Identity is the campaign id: equals and hashCode both rely
 * on it. copy builds a new item from the constructor arguments.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.user_preference.model.Source
import velvitec.model.SuggestionItem

@JsonClass(generateAdapter = true)
open class BobbleAdItem(
    val campaignAdModel: CampaignAdModel,
    override val priority: Int,
    override val placementId: String,
    override val apiRequestIdentifier: String,
    @Transient val dynamicMatchedTitle: String? = null,
    @Transient override val isPersisted: Boolean = false,
    @Transient override val isFixedAd: Boolean = false,
    @Transient override val mediationInfo: MediationInfo? = null
) : SuggestionItem() {
    /*=======================================
     *        * P R O P E R T I E S *
     *=======================================*/
    override var titleShown: String? = null

    /*=======================================
     *     * O V E R R I D E   M E T H O D S *
     *=======================================*/
    override val impressionTrackers: List<Tracker>? = campaignAdModel.trackers?.impression
    override val clickTrackers: List<Tracker>? = campaignAdModel.trackers?.click
    override val title: String? = campaignAdModel.appPackageCategory
    override val packageName: String? = campaignAdModel.appPackageName
    /**
     * Prefers dynamicMatchedTitle when it is set, otherwise uses the campaign's titleLong.
     * Re-evaluated on every read.
     */
    val title2: String?
        get() {
            return dynamicMatchedTitle ?: campaignAdModel.titleLong
        }
    override val subtitle: String? = campaignAdModel.provider
    override val imageUrl: String? = campaignAdModel.revenueModel
    override val type: String = "internal_ad"
    /**
     * Reports the campaign id rather than any ordering value.
     */
    override val position: Int?
        get() = campaignAdModel.id
    override val tags: List<String>? = campaignAdModel.normalisedCategories
    val isAd: Boolean = true
    val isDuplicationAllowed: Boolean
        get() = campaignAdModel.allowDuplication
    /**
     * True exactly when dynamicMatchedTitle is non-null. mediationInfo has no effect on it.
     */
    override val isMediated: Boolean
        get() = dynamicMatchedTitle != null
    val dynamicTitle2: String? = campaignAdModel.domainName


    /*=======================================
     *      * P U B L I C   M E T H O D S *
     *=======================================*/
    fun setTitle(title: String) {
        // Sets titleShown only. title stays the campaign's appPackageCategory.
        this.titleShown = title
    }

    open fun copy(
        campaignAdModel: CampaignAdModel = this.campaignAdModel,
        priority: Int = this.priority,
        placementId: String = this.placementId,
        apiRequestIdentifier: String = this.apiRequestIdentifier,
        dynamicMatchedTitle: String? = this.dynamicMatchedTitle,
        isPersisted: Boolean = this.isPersisted,
        isFixedAd: Boolean = this.isFixedAd,
        mediationInfo: MediationInfo? = this.mediationInfo,
    ): BobbleAdItem {
        // titleShown is not a constructor parameter, so the copy starts with titleShown null,
        // whatever this item holds.
        return BobbleAdItem(
            campaignAdModel = campaignAdModel,
            priority = priority,
            placementId = placementId,
            apiRequestIdentifier = apiRequestIdentifier,
            dynamicMatchedTitle = dynamicMatchedTitle,
            isPersisted = isPersisted,
            isFixedAd = isFixedAd,
            mediationInfo = mediationInfo,
        )
    }

    /**
     * Compares equality based on campaign Id
     * */
    override fun equals(other: Any?): Boolean {
        // Also true for any other BobbleAdItem with the same campaign id, even if its priority,
        // placement or title differ.
        return super.equals(other) || other is BobbleAdItem && other.campaignAdModel.id == campaignAdModel.id
    }

    override fun hashCode(): Int {
        // Agrees with equals, which treats equal campaign ids as equal, so items sharing a
        // campaign id collapse into one entry in hash sets and maps.
        return campaignAdModel.id
    }

    override fun toString(): String {
        return "${super.toString()}-${campaignAdModel.title}-${campaignAdModel.id}-${campaignAdModel.eCpm}-${campaignAdModel.impressions}-${campaignAdModel.normalisedCategories}"
    }

    class MediationInfo(
        val enableUserPreference: Boolean,
        val enableEcpmPreference: Boolean,
        val wasUserPreferenceUsed: Boolean,
        val wasEcpmPreferenceUsed: Boolean,
        val preferences: List<Source>,
    )
}
