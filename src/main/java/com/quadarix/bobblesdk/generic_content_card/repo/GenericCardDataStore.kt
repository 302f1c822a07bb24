/*
 * Keeps two typed entries for the generic content card in the "generic-card" data store: a content
 * setting and combined watermark details. Each entry is a lazily built ComplexData, so the store
 * and entry are created only on the first read of setting or watermark. The default object and the
 * Moshi instance are captured earlier, when the object initializes.
 */
package com.quadarix.bobblesdk.generic_content_card.repo

import android.annotation.SuppressLint
import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentSetting

@SuppressLint("StaticFieldLeak")
object GenericCardDataStore : BobbleDataStore("generic-card") {
    private val settingData = run {
        // The default lambda returns this same instance on every call, not a new copy.
        val defaultSetting = GenericCardContentSetting()
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                getDataStore(context),
                "generic_card_content_setting",
                { defaultSetting },
                GenericCardContentSetting::class.java,
                moshi,
                false
            )
        }
    }

    private val watermarkData = run {
        val details = CombinedWatermarkDetails()
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                getDataStore(context),
                "generic_card_content_watermark",
                { details },
                CombinedWatermarkDetails::class.java,
                moshi,
                false
            )
        }
    }

    val setting: ComplexData<GenericCardContentSetting> by settingData
    val watermark: ComplexData<CombinedWatermarkDetails> by watermarkData
}
