package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

/**
 * Sends the details of a newly stored head (its id and type, and the gender, age range and
 * relationship of its character) to the server. A failed request retries.
 */
internal class HeadMetaDataWorker(context: Context, private val params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val input = params.inputData
        val headId = input.getString("headId") ?: return Result.failure()
        val bodyParams = HashMap<String, String>().apply {
            put("headId", headId)
            put("headType", input.getInt("headType", 0).toString())
            input.getString("gender")?.let { put("gender", it) }
            input.getString("minAge")?.takeIf { it.isNotEmpty() }?.let { put("minAge", it) }
            input.getString("maxAge")?.takeIf { it.isNotEmpty() }?.let { put("maxAge", it) }
            input.getString("relationship")?.let { put("relationship", it) }
        }
        val response = AndroidNetworking.post("${BobbleHeadSDK.baseUrl}/bobbleHeads/metadata")
            .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withVersion().withClientId().withDeviceId().build())
            .addBodyParameter(bodyParams)
            .build()
            .executeForString()
        if (response.isSuccess) return Result.success()
        BLog.d(WorkerTags.tag(), "Head metadata not sent, will re-attempt", response.error)
        return Result.retry()
    }
}
