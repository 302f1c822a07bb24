/*
 * Declares a data store named "generic-content" with two Moshi-backed entries, one for watermark
 * details and one for the content setting. Each entry has its own key and a factory for its
 * default value. Both are created lazily on first access, so the context is read at that point.
 * GenericContentRepo collects their flows and writes to them with put.
 */
package com.quadarix.bobblesdk.genericcontent.repo

import android.annotation.SuppressLint
import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.genericcontent.model.GenericContentSetting

@SuppressLint("StaticFieldLeak")
object GenericContentStore : BobbleDataStore("generic-content") {

    /**
     * Stored under "generic_content_watermark"; the factory supplies an empty
     * CombinedWatermarkDetails as the default.
     */
    internal val watermarkData: ComplexData<CombinedWatermarkDetails> by lazy {
        ComplexData(
            getDataStore(context),
            "generic_content_watermark",
            { CombinedWatermarkDetails() },
            CombinedWatermarkDetails::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }

    /**
     * Stored under "generic_content_setting", with a default-constructed GenericContentSetting as
     * its fallback.
     */
    internal val settingData: ComplexData<GenericContentSetting> by lazy {
        ComplexData(
            getDataStore(context),
            "generic_content_setting",
            { GenericContentSetting() },
            GenericContentSetting::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }
}
