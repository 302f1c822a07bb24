/*
 * Reports clicks on, and views of, generic content. Each function first fires the external
 * trackers through Tracker.logMultiple with the placement ID, then logs an analytics event with
 * the same set of labels. The click event takes its trackers, click ID and deeplink URL from the
 * caller. The view event uses the content's own impression trackers and asset deeplink instead.
 * When no screen name is given, both events default to "kb_suggestion_drawer".
 */
package com.quadarix.bobblesdk.genericcontent.event

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.genericcontent.mandates.GenericBobbleContent

suspend fun logGenericContentClickedEvent(genericBobbleContent: GenericBobbleContent, contentMetadata: ContentMetadata?, clickId: String, deeplinkUrl: String?, clickTracker: List<Tracker>, screenName: String?) {
    // The click trackers fire before the analytics event is built. They receive the click ID and
    // the placement ID, which is null when no metadata is passed.
    Tracker.logMultiple(clickTracker, clickId, contentMetadata?.placementId)
    EventBuilder()
        .withScreenName(screenName ?: "kb_suggestion_drawer")
        .withEventName("clicked_other_tab_content_on_quick_reply")
        .withEventAction("feature")
        .withSessionId(true)
        .withPackageName(true)
        .addLabelParam("other_tab_id" , (genericBobbleContent.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId)
        .addLabelParam("other_tab_name" , genericBobbleContent.categoryName)
        .addLabelParam("content_id" , genericBobbleContent.id)
        .addLabelParam("image_available", genericBobbleContent.previewUrl.isNotEmpty())
        .addLabelParam("deeplink_id", deeplinkUrl?.let { BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(it)?.let { it.toIntOrNull() } })
        .addLabelParam("is_predicted", genericBobbleContent.isFromPrediction)
        .log()
}

suspend fun logGenericContentViewedEvent(genericBobbleContent: GenericBobbleContent, contentMetadata: ContentMetadata?, screenName: String?) {
    // Impressions carry no click ID, so null is passed in its place.
    Tracker.logMultiple(genericBobbleContent.impressionTrackers, null, contentMetadata?.placementId)
    EventBuilder()
        .withScreenName(screenName ?: "kb_suggestion_drawer")
        .withEventName("viewed_content_on_quick_reply_tab")
        .withEventAction("feature")
        .withSessionId(true)
        .withPackageName(true)
        .addLabelParam("other_tab_id" , (genericBobbleContent.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId)
        .addLabelParam("other_tab_name" , genericBobbleContent.categoryName)
        .addLabelParam("content_id" , genericBobbleContent.id)
        .addLabelParam("image_available", genericBobbleContent.previewUrl.isNotEmpty())
        .addLabelParam("deeplink_id", genericBobbleContent.genericBobbleContent.assetDeeplink?.let { BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(it)?.let { it.toIntOrNull() } })
        .addLabelParam("is_predicted", genericBobbleContent.isFromPrediction)
        .log()
}
