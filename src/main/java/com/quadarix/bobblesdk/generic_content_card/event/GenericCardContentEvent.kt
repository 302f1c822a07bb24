/*
 * Logs analytics for a generic content card, with one function for clicks and one for views. Each
 * first fires tracker URLs through Tracker.logMultiple, then builds an EventBuilder event with the
 * same labels: the category id, the category name, the content id, whether a preview image exists,
 * a deeplink id and the prediction flag. The category id is sent only when contentCoreCategoryId
 * is a CoreCategoryIdInt. The click event gets its deeplink from the deeplinkUrl argument, while
 * the view event takes it from the content itself.
 */
package com.quadarix.bobblesdk.generic_content_card.event

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContent

suspend fun logGenericCardContentClickedEvent(
    genericBobbleContent: GenericCardContent,
    contentMetadata: ContentMetadata?,
    clickId: String?,
    deeplinkUrl: String?,
    clickTracker: List<Tracker>,
    screenName: String?
) {
    // Fires the click trackers passed in with this click's id. placementId is null when no
    // contentMetadata is given.
    Tracker.logMultiple(trackers = clickTracker, clickId = clickId, placementId = contentMetadata?.placementId)
    // A null screenName falls back to "kb_suggestion_drawer".
    EventBuilder().withScreenName(screenName ?: "kb_suggestion_drawer")
        .withEventName("clicked_other_tab_content_on_quick_reply")
        .withEventAction("feature")
        .withSessionId(true)
        .withPackageName(true)
        .addLabelParam("other_tab_id", (genericBobbleContent.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId)
        .addLabelParam("other_tab_name", genericBobbleContent.categoryName)
        .addLabelParam("content_id", genericBobbleContent.genericCardContent.id)
        .addLabelParam("image_available", !genericBobbleContent.previewUrl.isNullOrEmpty())
        .run {
            if (deeplinkUrl == null) {
                // The cast gives the null a type, so the call resolves to the same Int-typed label
                // overload as the other branch.
                addLabelParam("deeplink_id", null as Int?)
                    .addLabelParam("is_predicted", genericBobbleContent.isFromPrediction)
                    .log()
            } else {
                // The id is null when no deeplink prefetch interface is available.
                val deeplinkId =
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(
                        deeplinkUrl
                    )
                // toIntOrNull turns a non-numeric id into null. For example, "42" becomes 42 and
                // "abc" becomes null.
                addLabelParam("deeplink_id", deeplinkId?.toIntOrNull())
                    .addLabelParam("is_predicted", genericBobbleContent.isFromPrediction)
                    .log()
            }
        }
}

suspend fun logGenericCardContentViewedEvent(
    genericBobbleContent: GenericCardContent,
    contentMetadata: ContentMetadata?,
    screenName: String?
) {
    // Impressions fire the content's own impression trackers, and there is no click id.
    Tracker.logMultiple(
        trackers = genericBobbleContent.impressionTrackers, clickId = null, placementId = contentMetadata?.placementId
    )
    EventBuilder().withScreenName(screenName ?: "kb_suggestion_drawer")
        .withEventName("viewed_content_on_quick_reply_tab")
        .withEventAction("feature")
        .withSessionId(true)
        .withPackageName(true)
        .addLabelParam("other_tab_id", (genericBobbleContent.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId)
        .addLabelParam("other_tab_name", genericBobbleContent.categoryName)
        .addLabelParam("content_id", genericBobbleContent.genericCardContent.id)
        .addLabelParam("image_available", !genericBobbleContent.previewUrl.isNullOrEmpty())
        .run {
            // Unlike the click event, the deeplink comes from the card content rather than from a
            // caller-supplied URL.
            val contentDeeplink = genericBobbleContent.genericCardContent.deeplink
            if (contentDeeplink == null) {
                addLabelParam("deeplink_id", null as Int?)
                    .addLabelParam("is_predicted", genericBobbleContent.isFromPrediction)
                    .log()
            } else {
                val deeplinkId =
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(
                        contentDeeplink
                    )
                // As in the click event, a missing interface or a non-numeric id both result in a
                // null deeplink_id.
                addLabelParam("deeplink_id", deeplinkId?.toIntOrNull())
                    .addLabelParam("is_predicted", genericBobbleContent.isFromPrediction)
                    .log()
            }

        }
}
