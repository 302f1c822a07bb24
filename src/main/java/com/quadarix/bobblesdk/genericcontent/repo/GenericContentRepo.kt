/*
 * Keeps an in-memory copy of the generic content setting and watermark details, mirrored from
 * persisted storage. Creating the object starts two collectors on the application scope. Each one
 * overwrites its field whenever the store emits a non-null value. The handle methods parse
 * incoming JSON with Moshi and, on a non-null result, write to the store asynchronously, so the
 * fields change only once the store emits.
 */
package com.quadarix.bobblesdk.genericcontent.repo

import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.genericcontent.model.GenericContentSetting
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal object GenericContentRepo {
    /**
     * Stays null until the watermark flow emits a non-null value; only the collector below assigns
     * it.
     */
    var watermark: CombinedWatermarkDetails? = null
        private set
    /**
     * Starts as a default instance and afterwards holds the last non-null stored setting.
     */
    var setting: GenericContentSetting = GenericContentSetting()
        private set

    init {
        // Separate child coroutines, so each collect runs without waiting on the other.
        BobbleCoreSDK.applicationScope.launch {
            launch {
                GenericContentStore.settingData.getFlow().collect {
                    if (null != it)
                        setting = it
                }
            }

            launch {
                GenericContentStore.watermarkData.getFlow().collect {
                    if (null != it)
                        watermark = it
                }
            }
        }
    }

    /**
     * Any parse or adapter exception becomes a failed Result; JSON that parses to null succeeds
     * with nothing stored. Success does not mean the write has finished, since put runs in a
     * launched coroutine.
     */
    internal fun handleGenericContentSetting(response: String):
            Result<Unit> = runCatching {
        val setting =
            BobbleCoreSDK.moshi.adapter(GenericContentSetting::class.java).fromJson(response)
        setting?.let {
            BobbleCoreSDK.applicationScope.launch {
                GenericContentStore.settingData.put(
                    BobbleCoreSDK.moshi.adapter(GenericContentSetting::class.java).toJson(it)
                )
            }
        }
    }


    /**
     * Stores the original string rather than re-serializing it. The Result holds the launched Job,
     * or null when the JSON parses to null.
     */
    internal fun handleWatermarkDetails(watermarkDetails: String): Result<Job?> = runCatching {
        BobbleCoreSDK.moshi.adapter<CombinedWatermarkDetails>(CombinedWatermarkDetails::class.java)
            .fromJson(watermarkDetails)?.let {
                BobbleCoreSDK.applicationScope.launch {
                    GenericContentStore.watermarkData.put(watermarkDetails)
                }
            }
    }

    internal fun reset() {
    }

    /**
     * Touching the object runs init, which starts the collectors before the first read.
     */
    internal fun loadData() {
    }
}
