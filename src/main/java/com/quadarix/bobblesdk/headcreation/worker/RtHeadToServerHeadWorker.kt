package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import android.net.Uri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.utils.HeadStore
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Turns a character that only has an old real-time head (type below 1000) into a server head of
 * the default type, made from its raw image, and stores that head beside the old one.
 */
internal class RtHeadToServerHeadWorker(context: Context, private val params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val headCharacterId = params.inputData.getLong(KEY_HEAD_CHARACTER_ID, -1)
        val combinedHead = HeadDB.getInstance().headDao().getHeadModel(headCharacterId) ?: return Result.failure()
        // Already converted: a server head is stored.
        if (combinedHead.headData.any { it.bobbleType >= 1000 }) return Result.success()
        val rawImageUri = HeadSyncClient.getLocalRawImagePath(combinedHead.headCharacter)?.let { Uri.fromFile(File(it)) }
            ?: return Result.failure()
        return try {
            val headResponse = ServerHeadCreator.createHead(
                rawImageUri, HeadCreationPreferences.getDefaultHeadType(), "rt_head",
                existingHeadModels = combinedHead.headData, isUserTriggered = false
            ).blockingGet()
            if (!HeadStore.saveHeadData(headResponse, combinedHead.headCharacter)) headResponse.discard()
            Result.success()
        } catch (exception: Exception) {
            BLog.d(WorkerTags.tag(), "Server head from real-time head failed, will re-attempt", exception)
            Result.retry()
        }
    }

    companion object {
        private const val KEY_HEAD_CHARACTER_ID = "head_character_id"

        fun enqueue(combinedHeadModel: CombinedHeadModel) {
            val headCharacterId = combinedHeadModel.headCharacter.id
            val request = OneTimeWorkRequestBuilder<RtHeadToServerHeadWorker>()
                .setInputData(Data.Builder().putLong(KEY_HEAD_CHARACTER_ID, headCharacterId).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS).build()
            // KEEP leaves a conversion of the same character that is still pending in place.
            BobbleCoreSDK.getWorkManager()?.enqueueUniqueWork("rt_to_server_$headCharacterId", ExistingWorkPolicy.KEEP, request)
        }
    }
}
