package ads3

import com.quadarix.smart_suggestions.data.ad_models.AdResponse

/**
 * Fetches sub-realtime ads and waits for the result.
 */
internal suspend fun AdFetchManager.fetchSubRealtimeAdsCoroutine(subType: String, packageName: String, packageVersion: String, isAutoIntegrated: Boolean): AdResponse? {
    // Get placement configs
    val placementConfigs = getPlacementConfigs()

    // Get smart suggestion config for the placement
    val placementItem = placementConfigs?.get(subType)
    // Missing placement configs, an unknown subType or a placement without smart suggestion config
    // all leave uiType null, and the request is still made.
    val velviTecConfig = placementItem?.velviTecConfig

    // Get UI type from config
    val uiType = velviTecConfig?.uiType

    // Call getAdForRealtime with all parameters including uiType
    val result = getAdForRealtime(subType, packageName, packageVersion, isAutoIntegrated, uiType).await()

    return result
}
