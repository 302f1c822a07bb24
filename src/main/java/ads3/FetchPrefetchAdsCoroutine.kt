package ads3

import com.quadarix.smart_suggestions.data.ad_models.AdResponse

/**
 * Fetches prefetch ads and waits for the result.
 */
internal suspend fun AdFetchManager.fetchPrefetchAdsCoroutine(packageName: String, packageVersion: String, isBobbleApp: Boolean): AdResponse? {
    // Suspends this coroutine until the returned call completes.
    val result = callPrefetchAdForAppType(packageName, packageVersion, isBobbleApp).await()
    return result
}
