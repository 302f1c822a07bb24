/*
 * Parses JSON for card settings and watermark details, saves payloads that parse to
 * GenericCardDataStore on the application scope, and keeps in-memory copies fed by that store's
 * flows. Handled responses reach getSettings and getWatermarkDetails only after the store emits
 * them back.
 */
package com.quadarix.bobblesdk.generic_content_card.repo

import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentSetting
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal object GenericContentCardSettingHandler {

    private var watermarkDetails: CombinedWatermarkDetails? = null
    /**
     * Holds a default-constructed setting until the store emits a non-null value; null emissions
     * keep the previous value.
     */
    private var settings: GenericCardContentSetting = GenericCardContentSetting()

    init {
        BobbleCoreSDK.applicationScope.launch {
            launch {
                GenericCardDataStore.watermark.getFlow().collectLatest {
                    it?.run {
                        watermarkDetails = it
                    }
                }
            }
            launch {
                GenericCardDataStore.setting.getFlow().collectLatest {
                    it?.run {
                        settings = it
                    }
                }
            }
        }
    }

    fun handleGenericContentSetting(response: String) : Result<Unit>{
        // Parse exceptions become a failed Result; a null parse succeeds without writing anything.
        return runCatching {
            val setting =
                BobbleCoreSDK.moshi.adapter(GenericCardContentSetting::class.java).fromJson(response)
            setting?.let {
                BobbleCoreSDK.applicationScope.launch {
                    GenericCardDataStore.setting.put(
                        BobbleCoreSDK.moshi.adapter(GenericCardContentSetting::class.java).toJson(
                            setting
                        )
                    )
                }
            }
        }
    }

    fun handleWatermarkDetails(watermarkDetails: String) =
        runCatching {
            BobbleCoreSDK.moshi.adapter(CombinedWatermarkDetails::class.java)
                .fromJson(watermarkDetails)?.let {
                BobbleCoreSDK.applicationScope.launch {
                    // Saves the raw input string, not a re-serialized object.
                    GenericCardDataStore.watermark.put(watermarkDetails)
                }
            }
        }

    fun getSettings() = settings

    fun getWatermarkDetails() = watermarkDetails

    /**
     * Calling it initializes this object, which starts the collectors.
     */
    fun warmUp() { }
}
