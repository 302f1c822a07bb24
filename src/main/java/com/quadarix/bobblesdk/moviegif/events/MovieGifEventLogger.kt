/*
 * Logs share and view analytics for movie GIFs. Each call first fires the content's tracker URLs,
 * then builds and logs one named event carrying the GIF id, category ids, recommendation version
 * and prediction flag. Failures anywhere in a call are caught and printed, so logging never passes
 * an exception to the caller.
 */
package com.quadarix.bobblesdk.moviegif.events

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker

internal object MovieGifEventLogger {

    fun logShare(
        isFromKeyboard: Boolean,
        screenName: String?,
        id: String,
        shareTrackers: List<Tracker>,
        categoryId: Int?,
        directShare: Boolean,
        contentCategoryId: Int?,
        recVersion: String?,
        packageName: String?,
        isPredicted:Boolean
    ) {
        // The trackers run first, so if logMultiple throws, the event below is skipped.
        try {
            Tracker.logMultiple(shareTrackers)
            // A null screenName is sent as an empty string, while nullable label values are passed
            // to addLabelParam unchanged.
            EventBuilder()
                .withSessionId(isFromKeyboard)
                .withScreenName(screenName ?: "")
                .withEventName("movie_gif_shared")
                .withEventAction("feature")
                .withPackageName(isFromKeyboard)
                .addLabelParam("gif_id", id)
                .addLabelParam("content_category_id", contentCategoryId)
                .addLabelParam("rec_version", recVersion)
                .addLabelParam("shared_package", packageName)
                .addLabelParam("category_id", categoryId)
                .addLabelParam("direct_share", directShare)
                .addLabelParam("is_predicted", isPredicted)
                .log()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun logView(
        isFromKeyboard: Boolean,
        screenName: String?,
        id: String,
        renderingTime: Long,
        impressionTrackers: List<Tracker>,
        categoryId: Int?,
        contentCategoryId: Int?,
        recVersion: String?,
        isPredicted: Boolean
    ) {
        try {
            // Impression trackers fire even if building the view event fails later.
            Tracker.logMultiple(impressionTrackers)
            // Same shape as the share event but without shared_package and direct_share, and with
            // rendering_time added.
            EventBuilder()
                .withSessionId(isFromKeyboard)
                .withScreenName(screenName ?: "")
                .withEventName("movie_gif_viewed")
                .withPackageName(isFromKeyboard)
                .addLabelParam("gif_id", id)
                .addLabelParam("content_category_id", contentCategoryId)
                .addLabelParam("rec_version", recVersion)
                .withEventAction("feature")
                .addLabelParam("category_id", categoryId)
                .addLabelParam("rendering_time", renderingTime)
                .addLabelParam("is_predicted", isPredicted)
                .log()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
