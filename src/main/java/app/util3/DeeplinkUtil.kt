/*
 * Handles a tap on a contextual nudge icon by dispatching its deeplink as a keyboard-sourced link
 * on the SDK's application coroutine scope, then logging the supplied trackers.
 */
package app.util3

import android.content.Context
import app.deeplink.DeepLinkData
import app.deeplink.handleDeepLinkForURL
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.model.Tracker
import kotlinx.coroutines.launch

fun executeContextualNudgeIconDeeplink(context: Context, deepLink: String, trackers: List<Tracker>?) {
    BobbleCoreSDK.applicationScope.launch {
        try {
            val deeplinkData = DeepLinkData(deepLink)
            val source =
                DeepLinkHandleSource(sourceType = DeepLinkHandleSourceType.KEYBOARD, null)
            handleDeepLinkForURL(
                context = context,
                deepLinkData = deeplinkData,
                source = source,
                promptId = "",
                packageName = "",
                brandId = "",
                otfText = "",
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Trackers are logged only when deeplink handling did not throw; a failure ends the
            // coroutine here.
            return@launch
        }
        try {
            // A null or empty tracker list skips logging, and a logging failure is only printed.
            if (!trackers.isNullOrEmpty()) {
                Tracker.logMultiple(trackers)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
