/*
 * Sends analytics for bigmoji content in two ways. A share is logged at once as a bigmoji_shared
 * event. Views are batched: the view logger records one entry per emoji through newEvent, and
 * flush wraps the array it receives into a single bigmoji_viewed event. Both paths fire the
 * content's external trackers before building the event.
 */
package com.quadarix.bobblesdk.bigmoji.events

import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONArray

internal object BigmojiEventLogger {

    fun logShare(
        emoji: String,
        imageId: Int,
        isFromKeyboard: Boolean,
        screenName: String?,
        format: String,
        shareTrackers: List<Tracker>?,
        recentEmoji: Boolean?,
        packageName: String?,
        watermarkType: String?,
        longPress: Boolean?,
        isPredicted: Boolean
    ) {
        // Any Exception from tracker firing or event building is printed rather than thrown, so a
        // logging failure does not reach the caller's share flow.
        try {
            Tracker.logMultiple(shareTrackers)
            EventBuilder()
                .withSessionId(isFromKeyboard)
                .withScreenName(screenName ?: "")
                .withEventAction("content")
                .withEventName("bigmoji_shared")
                .addLabelParam("shared_package", packageName)
                .addLabelParam("emoji_id", emoji)
                .addLabelParam("long_press", longPress)
                .addLabelParam("image_id", imageId, -1)
                .addLabelParam("format", format)
                .addLabelParam("is_recent", recentEmoji)
                .addLabelParam("watermark_type", watermarkType)
                .addLabelParam("is_predicted", isPredicted)
                .log()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Screen, package and keyboard context are mutable and are read only when flush runs, so the
     * values in place at flush time label the whole batch.
     */
    class BigmojiViewedLogger(
        var screenName: String?,
        var packageName: String?,
        var isKeyboardView: Boolean
    ) : BatchEventsLogger() {

        fun logEmojiEvent(
            emojiId: String,
            imageId: Int,
            format: String,
            trackers: List<Tracker>?,
            isPredicted: Boolean
        ) {
            // Unlike logShare, there is no try/catch here, so a tracker or event failure
            // propagates to the caller.
            Tracker.logMultiple(trackers)
            newEvent()
                .addLabelParam("emoji_id", emojiId)
                .addLabelParam("image_id", imageId, -1)
                .addLabelParam("format", format)
                .addLabelParam("is_predicted", isPredicted)
                .log()
        }

        override fun flush(jsonArray: JSONArray) {
            // Missing context only produces warnings; the event is still logged with an empty
            // screen name and a null package label.
            if (screenName == null) BLog.warnMissingEventParam("bigmoji_viewed", "screenName")
            if (packageName == null) BLog.warnMissingEventParam("bigmoji_viewed", "packageName")
            EventBuilder()
                .withSessionId(isKeyboardView)
                .withEventName("bigmoji_viewed")
                .withEventAction("content")
                .withScreenName(screenName ?: "")
                .addLabelParam("viewed_package", packageName)
                .addLabelParam("bigmojis", jsonArray)
                .log()
        }
    }
}
