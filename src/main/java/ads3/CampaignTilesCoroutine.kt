package ads3

import com.quadarix.smart_suggestions.data.ad_models.AdResponse

/**
 * Loads campaign ads for tiles.
 */
internal suspend fun AdFetchManager.campaignTilesCoroutine(packageName: String, packageVersion: String, isAutoIntegrated: Boolean): AdResponse? {
    // Always requests the "tiles" type
    return callLoadAds(packageName, packageVersion, isAutoIntegrated, "tiles")
}
