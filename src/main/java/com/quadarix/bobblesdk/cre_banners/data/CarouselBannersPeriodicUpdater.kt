/*
 * Fetches carousel banners on a schedule and caches them as JSON while the feature is enabled. The
 * PeriodicUpdater base uses the id and getTimeIntervalInMillis for scheduling and calls onUpdate
 * each run. onUpdate checks the enable flag, fetches through BannersRepositoryImpl, stores the
 * serialized response in BannersDataStore.banners, and reports the outcome through registerSuccess
 * or registerFailure.
 */
package com.quadarix.bobblesdk.cre_banners.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object CarouselBannersPeriodicUpdater : PeriodicUpdater() {
    override val id: String
        get() = "cre-banners"

    /**
     * Example: a stored 1800 seconds gives 1,800,000 ms, while a null value or a read error gives
     * 21,600,000 ms.
     */
    override suspend fun getTimeIntervalInMillis(): Long {
        // Interval is stored in seconds; falls back to 6 hours
        return (BannersDataStore.apiRequestInterval.getFlow()
            .map { result -> result ?: (6 * 3600L) }
            .catch {
                emit(6 * 3600L)
            }.first() * 1000L)
    }

    override suspend fun onUpdate() {
        val isEnabled = BannersDataStore.enable.getOnce()
        // A missing (null) flag counts as disabled, so the run is reported as a failure without
        // any network call.
        if (isEnabled != true) {
            registerFailure()
            return
        }
        val repository = BannersRepositoryImpl()
        val carouselResult = repository.getCarouselBanners()
        if (carouselResult.isSuccess) {
            val carouselResponse = carouselResult.value as BannersApiResponse
            // The log copy is serialized only when logging is on.
            if (LogKeeper.enabled) {
                val logJson = BobbleCoreSDK.moshi.adapter(BannersApiResponse::class.java)
                    .toJson(carouselResponse)
                LogKeeper.addLog(LogKeeper.Log("GetCREBanners", logJson, null))
            }
            val jsonString = BobbleCoreSDK.moshi.adapter(BannersApiResponse::class.java)
                .toJson(carouselResponse)
            BannersDataStore.banners.put(jsonString)
            registerSuccess()
        } else {
            // On failure the result value holds the exception; a null message is logged as an
            // empty string.
            val exception = (carouselResult.value as BobbleResult.Failure).exception
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("GetCREBanners", exception.localizedMessage ?: "", null))
            }
            registerFailure()
        }
    }
}
