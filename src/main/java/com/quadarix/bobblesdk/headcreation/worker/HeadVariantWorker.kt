/*
 * Adds one more head type to an existing head character by asking the server to create it from the
 * character's stored raw image. enqueueHeadVariant screens the request and schedules a unique,
 * network-bound job keyed by character id and head type. doWork reloads the character from the
 * database, deals with any head of that type already present, then creates and saves the new head.
 * Bad input or missing data ends the job with failure. Errors during creation or saving end it
 * with retry on a linear one-hour backoff, so the waits grow by an hour each time. Three small
 * helpers log each outcome and turn it into a WorkManager result.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import android.net.Uri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.exceptions.HeadVariantWorkerFailureException
import com.quadarix.bobblesdk.headcreation.exceptions.HeadVariantWorkerRetryException
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.utils.HeadStore
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncClient
import java.io.File
import java.util.concurrent.TimeUnit

internal class HeadVariantWorker(context: Context, private val params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // The defaults -1 and 0 are what come back when a key is absent, and both are rejected
        // just below.
        val headCharacterId = params.inputData.getLong("head_character_id", -1)
        val newHeadType = params.inputData.getInt("new_head_type", 0)
        if (newHeadType == 0 || headCharacterId == -1L) {
            return failWithMessage("headCharacterId = $headCharacterId or newHeadType = $newHeadType cannot be null")
        }
        val headCharacterModel =
            HeadDB.getInstance().headDao().getHeadModel(headCharacterId)
                ?: return failWithMessage("headCharacterId = $headCharacterId doesn't exists")
        // Only the first head of the requested type is considered.
        val headModel = headCharacterModel.headData.firstOrNull { it.bobbleType == newHeadType }
        if (headModel != null) {
            // A path beginning with http marks a head that is only on the server, so it is synced
            // and the job ends. A local head of the same type is deleted here and created again
            // below.
            if (headModel.headPath.startsWith("http")) {
                runCatching {
                    HeadSyncClient.syncHead(headModel)
                }.onFailure { throwable ->
                    return failWithMessage("Failed to sync head from server", throwable)
                }.onSuccess {
                    return succeedWithMessage("Head type: $newHeadType for ${headCharacterModel.headCharacter.id} already exists")
                }
            } else {
                HeadDB.getInstance().headDao().deleteHeadData(headModel)
            }
        }

        // Failing here is final rather than a retry, since the character has no local raw image to
        // send.
        val rawImagePathUri = HeadSyncClient.getLocalRawImagePath(headCharacterModel.headCharacter)?.let {
            Uri.fromFile(File(it))
        } ?: return failWithMessage("Raw image path cannot be null")

        try {
            // Not user triggered, so repeated attempts come from WorkManager's backoff.
            val headResponse = ServerHeadCreator.createHead(
                rawImagePathUri, newHeadType, "available_head",
                existingHeadModels = headCharacterModel.headData, isUserTriggered = false
            ).blockingGet()
            // If saving throws, the response is discarded and the exception rethrown, so the outer
            // catch turns it into a retry.
            try {
                HeadStore.saveHeadData(headResponse, headCharacterModel.headCharacter)
            } catch (exception: Exception) {
                headResponse.discard()
                throw exception
            }
        } catch (exception: Exception) {
            return retryWithException(exception)
        }
        return succeedWithMessage("Head type: $newHeadType for ${headCharacterModel.headCharacter.id} successfully added")
    }

    private fun failWithMessage(msg: String, exception: Throwable? = null): Result {
        // Only a real exception is reported to the app controller; message-only failures are just
        // logged.
        exception?.let {
            BobbleCoreSDK.appController.logException("HeadVariantWorker", HeadVariantWorkerFailureException(it))
        }
        BLog.d(WorkerTags.tag(), msg, exception)
        return Result.failure()
    }

    private fun succeedWithMessage(msg: String, exception: Exception? = null): Result {
        BLog.d(WorkerTags.tag(), msg, exception)
        return Result.success()
    }

    private fun retryWithException(exception: Exception?): Result {
        exception?.let {
            BobbleCoreSDK.appController.logException("HeadVariantWorker", HeadVariantWorkerRetryException(it))
        }
        BLog.d(WorkerTags.tag(), "Server head creation failed, will re-attempt", exception)
        return Result.retry()
    }

    companion object {
        fun enqueueHeadVariant(
            combinedHeadModel: CombinedHeadModel,
            newHeadType: Int
        ) {
            // Nothing is queued in these cases: a character holding just one head whose type is
            // 1000 or less, a new type of 1000 or less, a negative id, or no raw image path.
            if (combinedHeadModel.headData.size == 1 && combinedHeadModel.headData[0].bobbleType <= 1000)
                return
            val headCharacter = combinedHeadModel.headCharacter
            if (headCharacter.id < 0 || newHeadType <= 1000) {
                return
            }
            if (headCharacter.rawImagePath == null) return
            val workData =
                Data.Builder().putInt("new_head_type", newHeadType).putLong("head_character_id", headCharacter.id).build()
            val headVariantWorker =
                OneTimeWorkRequestBuilder<HeadVariantWorker>().setInputData(workData)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS).build()
            val workManager = BobbleCoreSDK.getWorkManager() ?: return
            // KEEP ignores a new request while one with the same name already exists. So character
            // 42 asking twice for type 1005 gets a single job named 42_1005.
            workManager.enqueueUniqueWork(
                "${headCharacter.id}_$newHeadType", ExistingWorkPolicy.KEEP, headVariantWorker
            )
        }
    }
}
