/*
 * Wraps a CampaignAdModel as an ad suggestion. Package, trackers and title are read from the model
 * on each access, and the title comes from appPackageCategory. Placement and request identifier
 * are fixed when the item is built, and copy builds a fresh item from only the model, placement
 * and request identifier.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

class CampaignAdItem(
    campaignAdModel: CampaignAdModel,
    placementId: String,
    apiRequestIdentifier: String,
) : BobbleAdItem(campaignAdModel, -1, placementId, apiRequestIdentifier, null, false) {

    override val apiRequestIdentifier: String = apiRequestIdentifier

    override val type: String
        get() = super.type

    override val title: String?
        get() = campaignAdModel.appPackageCategory

    /**
     * This is null when the model has no trackers, and so is clickTrackers.
     */
    override val impressionTrackers: List<Tracker>?
        get() = campaignAdModel.trackers?.impression

    override val clickTrackers: List<Tracker>?
        get() = campaignAdModel.trackers?.click

    override val packageName: String?
        get() = campaignAdModel.appPackageName

    override val placementId: String = placementId

    override fun copy(
        campaignAdModel: CampaignAdModel,
        priority: Int,
        placementId: String,
        apiRequestIdentifier: String,
        dynamicMatchedTitle: String?,
        isPersisted: Boolean,
        isFixedAd: Boolean,
        mediationInfo: MediationInfo?
    ): CampaignAdItem {
        // Priority, dynamicMatchedTitle, isPersisted, isFixedAd and mediationInfo passed here are
        // not used.
        return CampaignAdItem(campaignAdModel, placementId, apiRequestIdentifier)
    }

    /**
     * This reports true whatever isPersisted value the constructor passed to the parent.
     */
    override val isPersisted: Boolean
        get() = true

    /**
     * Two campaign items are equal when the model title and titleLong both match; package and
     * placement are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other is CampaignAdItem) {
            if (other.campaignAdModel.title == campaignAdModel.title && other.campaignAdModel.titleLong == campaignAdModel.titleLong) {
                return true
            }
        }
        return false
    }
}
