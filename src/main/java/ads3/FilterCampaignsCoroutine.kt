package ads3

import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

/**
 * Returns a copy of the response without the ads whose id is in the manager's index list.
 */
internal suspend fun AdFetchManager.filterCampaignsCoroutine(adResponse: AdResponse, googleAdServerType: String): AdResponse {
    val filteredItems = mutableListOf<BobbleAdItem>()

    for (adItem in adResponse.ads) {
        // Get id of the ad item
        val uniqueId = adItem.campaignAdModel.id

        // Check if this id is in the index list
        val isIndexUsed = getIndices()?.contains(uniqueId) == true

        // A null index list counts as no ids used, so every ad is offered to the filter.
        if (!isIndexUsed) {
            // Only add if not already used
            callFilterAndAddItem(googleAdServerType, adItem, filteredItems)
        }
    }

    // Other response fields are kept; only the ads list is replaced.
    return adResponse.copy(ads = filteredItems)
}
