package ads2

import ads3.AdFetchManager
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class CampaignAdsFetcher {
    private var pendingRequest: Deferred<AdResponse?>? = null

    /**
     * Drops the shared request, so the next fetchCampaignAds call starts a new one.
     */
    fun clearRequests() {
        pendingRequest = null
    }

    suspend fun fetchCampaignAds(adFetchManager: AdFetchManager?, placementName: String, packageName: String, loaderTimeout: Long, scope: CoroutineScope, duplicateAds: Boolean): AdResponse? {
        return if (pendingRequest == null) {
            // UNDISPATCHED starts the fetch at once on the caller's thread, not after a dispatch
            // through the scope.
            scope.async(start = CoroutineStart.UNDISPATCHED) {
                // A null manager yields null, and that null is kept as the shared result.
                adFetchManager?.getCampaignAds(
                    placementName,
                    packageName,
                    duplicateAds,
                    loaderTimeout
                )
            }.also { pendingRequest = it }.await()
        } else {
            // Until clearRequests, pendingRequest is reused for every later call, whatever arguments they
            // pass. A failure in the first fetch is rethrown to each of them.
            pendingRequest!!.await()
        }
    }
}
