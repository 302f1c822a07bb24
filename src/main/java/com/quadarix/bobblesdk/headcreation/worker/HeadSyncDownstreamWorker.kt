/*
 * Pulls the user's head characters from the server once and stores them in the local head
 * database. The request uses the login credentials' access token and user id, and without
 * credentials the job fails for good. A preference flag marks a finished sync, so later runs
 * return success before any network call. Network errors, error responses and parse errors all
 * return retry and leave the flag unset. The flag is set after the insert pass even if single
 * inserts failed.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.api.HeadApi
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.sync.ApiSyncDownstreamResponse
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils.toCombinedHeadModels

internal class HeadSyncDownstreamWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        BLog.d(TAG, "Syncing heads from server")
        val loginCredentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials() ?: return Result.failure()
        if (HeadCreationPreferences.isLastSyncedFromServer) {
            BLog.d(TAG, "Heads already synced")
            return Result.success()
        }
        // runCatching, onFailure and also are inline, so every return inside their lambdas returns
        // from doWork itself.
        runCatching {
            return@runCatching com.androidnetworking.AndroidNetworking.get(HeadApi.instance.syncDownstream())
                .addHeaders("Authorization", "Bearer ${loginCredentials.accessToken}")
                .addQueryParameter(
                    BobbleCoreSDK.getApiParamsBuilder().withClientId().withDeviceId().withVersion()
                        .build()
                ).addQueryParameter("userId", loginCredentials.userId)
                .build().executeForObject(ApiSyncDownstreamResponse::class.java)
        }.onFailure {
            BLog.w(TAG, "error, retrying", it)
            return Result.retry()
        }.getOrThrow().also {
            if (it.isSuccess && it.result is ApiSyncDownstreamResponse) {
                val data = (it.result as ApiSyncDownstreamResponse).userCharacters
                // A parse error is logged and the run retries without setting the flag.
                val combinedHeads = runCatching {
                    data.toCombinedHeadModels()
                }.onFailure { error -> BLog.w(TAG, "error in parsing response", error) }.getOrNull()
                    ?: return Result.retry()
                BLog.d(TAG, "No of head characters synced from server: ${combinedHeads?.size ?: 0}")
                // Each insert is guarded on its own, so a row that fails to save is logged and
                // skipped without stopping the rest.
                combinedHeads?.forEach {
                    runCatching {
                        HeadDB.getInstance().headDao().insertHead(it)
                    }.onFailure { error -> BLog.w(TAG, "error in saving in database", error) }
                }
                HeadCreationPreferences.setLastSyncedFromServer(true)
                return Result.success()
            } else {
                // The error goes to the shared handler under the "headSync" label before the retry
                // is returned.
                BobbleCoreSDK.crossAppInterface.handleGeneralANErrorResponse(it.error, "headSync")
                BLog.w(TAG, "error in parsing response", it.error)
                return Result.retry()
            }
        }
    }

    companion object {
        private const val TAG = "HeadSyncDownstreamWorker"
    }
}
