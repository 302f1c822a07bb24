/*
 * Holds the meme module's persisted settings and watermark details in the "bobble-meme" store.
 * Each entry is created lazily on first access, so context must be ready by then.
 */
package com.quadarix.bobblesdk.memes.datastore

import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object MemeDataStore : BobbleDataStore("bobble-meme") {
    val memeSettings by lazy {
        // The lambda supplies a default-constructed BobbleMemeSettings.
        ComplexData(getDataStore(context), "bobbleMemeSettings", { BobbleMemeModule.BobbleMemeSettings() },
            BobbleMemeModule.BobbleMemeSettings::class.java, BobbleCoreSDK.moshi, false)
    }
    val watermarkDetails by lazy {
        // Its default is null, and MemeConfigHandler writes the raw JSON string to this store.
        ComplexData<WatermarkDetails.CornerAlignedWatermarkDetails?>(getDataStore(context), "memeWatermarkDetails", { null },
            WatermarkDetails.CornerAlignedWatermarkDetails::class.java, BobbleCoreSDK.moshi, false)
    }
}
