/*
 * Handles score-bar deep links and prefetches them. Each call runs its work in a coroutine on the
 * SDK's application scope, so callers return at once. The launch path ties deep-link handling and
 * tracker logging to one generated request id and one placement id.
 */
package com.lorlemex.keyboard.cricketScore

import android.content.Context
import app.deeplink.DeepLinkData
import app.deeplink.handleDeepLinkForURL
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.model.Tracker
import java.util.UUID
import kotlinx.coroutines.launch

fun executeScoreBarDeeplink(
    context: Context,
    deepLink: String,
    placementName: PlacementName,
    deepLinkHandleSourcePlacement: DeepLinkSourcePlacement,
    trackers: List<Tracker>?
) {
    BobbleCoreSDK.applicationScope.launch {
        val requestId = UUID.randomUUID().toString()
        // The placement lookup falls back to an empty string when it returns null.
        val placementId =
            BobbleCoreSDK.appController.getPlacementId(placementName) ?: ""
        handleDeepLinkForURL(
            context,
            DeepLinkData(deepLink),
            DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, deepLinkHandleSourcePlacement),
            "",
            requestId,
            placementId,
            ""
        )
        // Trackers are logged only after the handler call returns. A null or empty list logs
        // nothing.
        if (!trackers.isNullOrEmpty()) {
            Tracker.logMultiple(trackers, requestId, placementId)
        }
    }
}

fun preloadDeeplink(deepLink: String?) {
    BobbleCoreSDK.applicationScope.launch {
        // A null link still launches a coroutine, but it does nothing. The prefetch is also
        // skipped when no prefetch interface is returned.
        deepLink?.let {
            BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.preDownload(deepLink)
        }
    }
}
