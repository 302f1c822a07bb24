/*
 * Logs the two analytics events for the view-more tile, one when it is shown and one when it is
 * clicked; both send the same labels and differ only in the event name.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.event

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

internal fun logViewMoreViewed(
    categoryId: CoreCategoryIdInt?,
    deeplink: String?,
    screenName: String?,
) {
    EventBuilder()
        .withScreenName(screenName ?: "kb_suggestion_drawer")
        .withEventAction("feature")
        .withEventName("content_view_more_viewed")
        .withPackageName(true)
        .withSessionId(true)
        .addLabelParam("locale", BobbleCoreSDK.appController.getActiveLanguageLocale())
        .addLabelParam("sd_category_id", categoryId?.categoryId)
        .addLabelParam("deeplink_id", deeplink?.toIntOrNull())
        .log()
}

internal fun logViewMoreClicked(
    categoryId: CoreCategoryIdInt?,
    deeplink: String?,
    screenName: String?,
) {
    EventBuilder()
        .withScreenName(screenName ?: "kb_suggestion_drawer")
        .withEventAction("feature")
        .withEventName("content_view_more_clicked")
        .withPackageName(true)
        .withSessionId(true)
        .addLabelParam("locale", BobbleCoreSDK.appController.getActiveLanguageLocale())
        .addLabelParam("sd_category_id", categoryId?.categoryId)
        .addLabelParam("deeplink_id", deeplink?.toIntOrNull())
        .log()
}
