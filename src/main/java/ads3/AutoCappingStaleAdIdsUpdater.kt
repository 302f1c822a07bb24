/*
 * Fetches stale ad ids from the network on a repeating schedule and stores them, with the
 * scheduling handled by the PeriodicUpdater base. canProceed reads the auto-capping settings,
 * treating missing settings as enabled, and clears the stored ids in the background whenever the
 * feature is off. getTimeIntervalInMillis supplies the interval between runs. onUpdate does the
 * fetch, reports success or failure to the base, and then stores the result.
 */
package ads3

import ads2.QuickSearchNetwork
import app.ads.store.VelviTecDataStore
import app.ads.store.StaleAdIdsDataStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds
import kotlinx.coroutines.launch

object AutoCappingStaleAdIdsUpdater : PeriodicUpdater() {

    private suspend fun resetStaleAdIds(enable: Boolean) {
        if (!enable) {
            // Overwrites the stored ids with an empty StaleAdIds when the feature is disabled.
            StaleAdIdsDataStore.complexData.put(StaleAdIds())
        }
    }

    override suspend fun canProceed(): Boolean {
        val settings = VelviTecDataStore.autoCappingStaleAdsSettings.getOnce()
        val enable = settings?.enable ?: true
        // The reset runs on the application scope, so canProceed returns its answer without
        // waiting for the write.
        BobbleCoreSDK.applicationScope.launch {
            resetStaleAdIds(enable)
        }
        return enable
    }

    override suspend fun getTimeIntervalInMillis(): Long {
        val settings = VelviTecDataStore.autoCappingStaleAdsSettings.getOnce()
        // With no setting, the default is two hours: 1000 × 60 × 60 × 2 = 7,200,000 ms.
        val apiCallTime = settings?.apiCallTimeInMs ?: 1000L * 60 * 60 * 2
        return apiCallTime
    }

    override suspend fun onUpdate() {
        // Starts as an empty StaleAdIds, so a thrown fetch leaves this value in place to be
        // stored.
        var staleAdIds: StaleAdIds? = StaleAdIds()
        runCatching {
            staleAdIds = QuickSearchNetwork.getStaleAdIds()
            if(staleAdIds == null) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "smart_suggestion_debug",
                            "StaleAdIDs returned null",
                            null
                        )
                    )
                }
            }
        }.onFailure {
            if (LogKeeper.enabled) {
                val message = "StaleAdIDs fetching got failed ${it.message}"
                it.printStackTrace()
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "smart_suggestion_debug",
                        message,
                        it
                    )
                )
            }
            registerFailure()
        }.onSuccess {
            registerSuccess()
        }
        // Runs after both outcomes: it gets the empty default on failure and null when the fetch
        // returned null.
        StaleAdIdsDataStore.insertStaleAdIds(staleAdIds)
    }

    override val id: String
        get() = "auto-capping-stale-ads"
}
