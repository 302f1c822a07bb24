package com.quadarix.bobblesdk.core.model

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CoreRetrofitClient
import com.quadarix.bobblesdk.core.utils.BLog
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.launch

/**
 * One tracking url of a content item, with the kind of event (such as impression or click) it is
 * called for.
 */
@JsonClass(generateAdapter = true)
data class Tracker(
    var type: String? = null,
    var url: String? = null,
) {
    companion object {
        /**
         * Puts [clickId] in place of "__CLICK_ID__" in [text], as [logMultiple] does for tracker
         * urls; with no click id the text is returned as it is.
         */
        @JvmStatic
        fun applyPlaceholders(text: String, clickId: String?, placementId: String?): String =
            if (clickId != null) text.replace("__CLICK_ID__", clickId) else text

        /**
         * Calls every tracker url in the background, with "__CLICK_ID__" in it replaced by
         * [clickId] when one is given; failures are only logged.
         */
        @JvmStatic
        @JvmOverloads
        fun logMultiple(trackers: List<Tracker>?, clickId: String? = null, placementId: String? = null) {
            val urls = trackers?.mapNotNull { tracker ->
                tracker.url?.takeIf { it.isNotBlank() }?.let { url ->
                    if (clickId != null) url.replace("__CLICK_ID__", clickId) else url
                }
            } ?: return
            if (urls.isEmpty()) return
            BobbleCoreSDK.applicationScope.launch {
                urls.forEach { url ->
                    runCatching { CoreRetrofitClient.apiServiceForTrackers.hitTracker(url) }
                        .onFailure { BLog.printStackTrace(it) }
                }
            }
        }
    }
}
