/*
 * Logs meme share and view analytics. Each entry point first fires the matching tracker list from
 * MemeEventInfo, then builds an EventBuilder with the "feature" action and its own event name. It
 * adds the shared meme params and logs the event. Both events go through one param mapper, so
 * their labels differ only in event name.
 */
package com.quadarix.bobblesdk.memes.event

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Maps most params straight across, but text_source is derived: search=false gives "manual" and
 * search=true gives "search". isFromKeyboard goes to withSessionId, not to a label.
 */
private fun EventBuilder.addMemeParams(memeEventInfo: MemeEventInfo): EventBuilder {
    return withScreenName(memeEventInfo.screenName)
        .addLabelParam("meme_id", memeEventInfo.memeId)
        .addLabelParam("category_id", memeEventInfo.category?.categoryId)
        .addLabelParam("package_name", memeEventInfo.packageName)
        .addLabelParam("direct_share", memeEventInfo.isDirectShare)
        .withSessionId(memeEventInfo.isFromKeyboard)
        .addLabelParam("rendering_time", memeEventInfo.renderTime)
        .addLabelParam("search", memeEventInfo.search)
        .addLabelParam("search_text", memeEventInfo.searchText)
        .addLabelParam("category_name", memeEventInfo.categoryName)
        .addLabelParam("text_source", if (!memeEventInfo.search) "manual" else "search")
        .addLabelParam("is_predicted", memeEventInfo.isFromPrediction)
        .addLabelParam("is_recent", memeEventInfo.isRecent)
        .addLabelParam("provider", memeEventInfo.provider)
}

internal fun logShared(eventInfo: MemeEventInfo) {
    // Share trackers run before the analytics event is built.
    Tracker.logMultiple(eventInfo.shareTrackers)
    EventBuilder().withEventAction("feature")
        .withEventName("meme_shared")
        .addMemeParams(eventInfo)
        .log()
}

internal fun logViewed(eventInfo: MemeEventInfo) {
    // Impression trackers run before the analytics event is built.
    Tracker.logMultiple(eventInfo.impressionTrackers)
    EventBuilder().withEventAction("feature")
        .withEventName("meme_viewed")
        .addMemeParams(eventInfo)
        .log()
}
