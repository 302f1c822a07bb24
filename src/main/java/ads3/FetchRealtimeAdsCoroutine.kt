/*
 * Requests realtime ads through getAdForRealtime and suspends on await until the response, which
 * may be null, is ready.
 */
package ads3

import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig

/**
 * Fetches realtime ads and waits for the result.
 */
internal suspend fun AdFetchManager.fetchRealtimeAdsCoroutine(subType: String, packageName: String, packageVersion: String, isAutoIntegrated: Boolean, velviTecConfig: VelviTecConfig?): AdResponse? {
    // A null config passes a null UI type instead of failing.
    val uiType = velviTecConfig?.uiType
    val result = getAdForRealtime(subType, packageName, packageVersion, isAutoIntegrated, uiType).await()
    return result
}
