/*
 * Holds content-activity settings in the "content-activity" preferences store. It keeps realtime
 * and batch LoggingDetails plus a map from event name to upload type. Each is a ComplexData built
 * on first access from the store, a key, a default, a target type and a Moshi instance, so the
 * store's context must be ready by the time any of them is first read.
 */
package com.quadarix.bobblesdk.content_activity.domain.data

import com.quadarix.bobblesdk.content_activity.domain.model.EventMetadata
import com.quadarix.bobblesdk.content_activity.domain.model.mapType
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

internal object ContentActivityDataStore : BobbleDataStore("content-activity") {
    val realtimeLoggingDetails by lazy {
        // Realtime defaults are a minimum of 1 activity, a 30 second request interval and a 5
        // second back-off.
        var defaultValue =
            LoggingDetails(minimumNumActivities = 1, requestIntervalSeconds = 30, backOffDelaySeconds = 5)
        ComplexData(
            context.dataStore,
            "realtimeLoggingDetails",
            { defaultValue },
            LoggingDetails::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }

    val batchLoggingDetails by lazy {
        var defaultValue =
            LoggingDetails(
                minimumNumActivities = 5,
                requestIntervalSeconds = 2 * 60,
                backOffDelaySeconds = 10
            )
        ComplexData(
            context.dataStore,
            "batchLoggingDetails",
            { defaultValue },
            LoggingDetails::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }

    val eventConfig by lazy {
        // By default intent detection uploads in BATCH, and the five share events upload in
        // REALTIME. Events not listed here have no entry in the default map.
        var defaultValue = hashMapOf<String, EventMetadata>()
        defaultValue["typing_content_intent_detected"] = EventMetadata(uploadType = UploadType.BATCH)
        defaultValue["sticker_shared"] = EventMetadata(uploadType = UploadType.REALTIME)
        defaultValue["gif_shared"] = EventMetadata(uploadType = UploadType.REALTIME)
        defaultValue["movie_gif_shared"] = EventMetadata(uploadType = UploadType.REALTIME)
        defaultValue["pop_text_shared"] = EventMetadata(uploadType = UploadType.REALTIME)
        defaultValue["bigmoji_shared"] = EventMetadata(uploadType = UploadType.REALTIME)
        ComplexData<Map<String, EventMetadata>>(
            context.dataStore,
            "eventConfig",
            { defaultValue },
            mapType,
            BobbleCoreSDK.moshi,
            false
        )
    }
}
