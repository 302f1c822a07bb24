/*
 * Runs the periodic bigmoji refresh. canProceed reports whether bigmoji asset management is
 * enabled and the SDK is initialised. onUpdate fetches the updated list, stores the bigmoji data
 * and default sounds, enqueues the download worker, and registers success or failure with the base
 * updater.
 */
package com.quadarix.bobblesdk.bigmoji

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.util.BigmojiDownloadWorker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.concurrent.TimeUnit

object BigmojiPeriodicUpdater : PeriodicUpdater() {

    override val id: String = "bigmoji"

    override suspend fun getTimeIntervalInMillis(): Long {
        // When no interval is stored, the refresh interval falls back to 6 hours (21,600,000 ms).
        val interval = BigmojiDataStore.apiRefreshIntervalInMs.getOnce()
            ?: TimeUnit.HOURS.toMillis(6)
        return interval
    }

    override suspend fun onUpdate() {
        BLog.d("BigmojiModule", "bigmoji periodic worker called")
        val result = BigmojiRepository.getUpdatedBigmojiList()
        if (result.isSuccess) {
            // The cast assumes a successful result carries an ApiBigmoji; any other type throws a
            // ClassCastException here.
            val bigmoji = result.value as ApiBigmoji
            BigmojiRepository.updateBigmojiData(bigmoji)
            BigmojiRepository.updateDefaultSounds(bigmoji)
            BigmojiDownloadWorker.enqueue()
            BLog.d("BigmojiModule", "bigmoji periodic worker success")
            registerSuccess()
        }
        if (!result.isSuccess) {
            // On failure the value is expected to be a BobbleResult.Failure, whose exception is
            // logged before the failure is registered.
            val failure = result.value as BobbleResult.Failure
            BLog.d("BigmojiModule", "bigmoji periodic worker failure", failure.exception)
            registerFailure()
        }
    }

    override suspend fun canProceed(): Boolean {
        // A missing bigmojiConfig counts as disabled.
        val bigmojiAssetManagement = BobbleCoreSDK.config.bigmojiConfig?.enableBigmojiAssetManagement ?: false
        val bigmojiInit = BigmojiSDK.isInit
        return bigmojiAssetManagement && bigmojiInit
    }
}
