package ads3

import com.quadarix.smart_suggestions.data.ad_models.AdResponse

/**
 * Emits the ads of the response to the manager's ads flow.
 */
internal suspend fun AdFetchManager.getCampaignAdsCoroutine(response: AdResponse) {
    // The whole ads list is emitted as one value, even when empty.
    getAdsChannel().emit(response.ads)
}
