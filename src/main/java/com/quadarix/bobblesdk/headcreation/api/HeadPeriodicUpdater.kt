package com.quadarix.bobblesdk.headcreation.api

import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refreshes the mascot heads from the server at the interval the user config sets, and stores
 * mascot heads, whether fetched or seeded from the bundled file.
 */
internal object HeadPeriodicUpdater : PeriodicUpdater() {
    override val id: String = "head_mascots"

    override suspend fun getTimeIntervalInMillis(): Long = HeadCreationPreferences.mascotHeadApiInterval

    override suspend fun onUpdate() {
        val result = withContext(Dispatchers.IO) {
            runCatching {
                val response = AndroidNetworking.get("${BobbleHeadSDK.baseUrl}/bobbleHeads/mascots")
                    .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withVersion().withClientId().withDeviceId().build())
                    .build()
                    .executeForObject(MascotHeadApiResponse::class.java)
                saveMascotHeads(response.result as? MascotHeadApiResponse ?: throw response.error)
            }
        }
        result.onFailure { BLog.w("HeadPeriodicUpdater", "mascot heads not updated", it) }
        if (result.isSuccess) registerSuccess() else registerFailure()
    }

    /**
     * Checks the response and stores each mascot that converts to a head; a response without
     * mascots throws and stores nothing.
     */
    fun saveMascotHeads(response: MascotHeadApiResponse) {
        response.validate()
        response.mascots?.forEach { mascot ->
            mascot ?: return@forEach
            HeadCharacterUtils.mascotToCombinedHead(mascot)?.let { HeadDB.getInstance().headDao().insertHead(it) }
        }
    }
}
