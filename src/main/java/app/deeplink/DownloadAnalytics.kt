/*
 * Logs the two analytics events of a download, its start and its result, through EventBuilder;
 * both set the same screen, action, session and package fields and the request and deeplink ids,
 * so they carry the same identifying labels.
 */
package app.deeplink

import app.util3.AnalyticsKeys
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

fun logDownloadInitiated(requestId: String, deeplinkId: String, screenName: String, isSession: Boolean) {
    EventBuilder()
            .withScreenName(screenName)
            .withEventAction(AnalyticsKeys.featureKey)
            .withEventName("download_initiated")
            .withSessionId(isSession)
            .withPackageName(isSession)
            .addLabelParam("request_id", requestId)
            .addLabelParam("deeplink_id", deeplinkId)
            .log()
}

fun logDownloadResultReceived(
        requestId: String,
        deeplinkId: String,
        screenName: String,
        isSession: Boolean,
        isSuccess: Boolean,
        errorMessage: String?,
        isCached: Boolean
) {
    EventBuilder()
            .withScreenName(screenName)
            .withEventAction(AnalyticsKeys.featureKey)
            .withEventName("download_result_received")
            .withSessionId(isSession)
            .withPackageName(isSession)
            .addLabelParam("request_id", requestId)
            .addLabelParam("deeplink_id", deeplinkId)
            .addLabelParam("status", if (isSuccess) "success" else "failure")
            .addLabelParam("error_message", errorMessage)
            .addLabelParam("is_cached", isCached)
            .log()
}
