/*
 * Sends analytics for animated sticker impressions and shares. Each method first fires the
 * sticker's own tracker list through Tracker.logMultiple and then builds an EventBuilder event.
 * Impressions are batched: GifViewedBatchLogger turns each view into a label object with newEvent,
 * and flush later sends one gif_viewed event that carries the whole array. Shares are logged
 * straight away as gif_shared events. Head and translation labels are passed as typed nulls, and
 * the casts choose which addLabelParam overload gets the null.
 */
package com.quadarix.bobblesdk.animated_stickers.events

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerDbHolder
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerDbContent
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.BLog

import org.json.JSONArray

/**
 * Singleton, so the share methods are called directly on the object without creating an instance.
 */
internal object StickerEventLogger {

    /**
     * screenName, packageName and isKeyboardView describe the whole batch and are read only when
     * flush runs, so changing them affects every impression still queued.
     */
    class GifViewedBatchLogger(var screenName: String?, var packageName: String?,
                               var isKeyboardView : Boolean?) : BatchEventsLogger() {

        /**
         * Adds one entry to the batch; isRecent reports whether the sticker was shown from the
         * recents list.
         */
        fun logImpression(content: AnimatedStickerContent, dbHolder: AnimatedStickerDbHolder?, isRecent: Boolean, renderingTime: Long) {
            Tracker.logMultiple(content.impressionTrackers)
            // The sticker's isFromPrediction flag becomes is_predicted in the entry.
            buildContentEvent(dbHolder, renderingTime, content.isFromPrediction)
                .addLabelParam("gif_id", content.id)
                .addLabelParam("rec_version", content.recVersion)
                .addLabelParam("content_category_id" ,content.contentCoreCategoryId?.categoryId)
                .addLabelParam("pack_id", content.packId, 0)
                .addLabelParam("is_recent", isRecent)
                .log()
        }

        /**
         * Impression for a sticker loaded from the database: no holder is passed, pack_id is fixed
         * at 0 and is_recent is always true.
         */
        fun logHeadlessImpression(content : AnimatedStickerDbContent, renderingTime: Long) {
            Tracker.logMultiple(content.impressionTrackers)
            buildContentEvent(null, renderingTime, isPredicted = content.isFromPrediction)
                .addLabelParam("gif_id", content.id)
                .addLabelParam("pack_id", 0L)
                .addLabelParam("content_category_id", content.contentCoreCategoryId?.categoryId)
                .addLabelParam("is_recent", true)
                .log()
        }

        /**
         * Shared labels for every impression entry. rendering_time and is_predicted come from the
         * caller and the head and translation fields are null, while the OTF label depends on the
         * content core config.
         */
        private fun buildContentEvent(contentEventParams: AnimatedStickerDbHolder?, renderingTime: Long, isPredicted: Boolean): EventBuilder {
            return newEvent()
                .addLabelParam("cache_status", null as String?)
                .addLabelParam("head_id", null as String?)
                .addLabelParam("head_type", null as Int?)
                .addLabelParam("head_source", null as String?)
                .addLabelParam("head_relation", null as String?)
                .addLabelParam("head_gender", null as String?)
                .addLabelParam("is_translated", null as Boolean?)
                .addLabelParam("translation_locale", null as String?)
                .addLabelParam("rendering_time", renderingTime)
                .addLabelParam("is_predicted", isPredicted)
                .run {
                    // When OTF text is hidden in events, only its presence is reported
                    if (ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true)
                        addLabelParam("is_otf_present", false)
                    else
                        addLabelParam("otf_text", null as String?)
                }
        }

        /**
         * Receives the queued entries as a JSONArray. Missing screen or package names are only
         * warned about, and the event is still sent, with the screen name falling back to
         * "unknown" and viewed_package left null.
         */
        override fun flush(jsonArray: JSONArray) {
            if (screenName == null) {
                BLog.warnMissingEventParam("gif_viewed", "screenName")
            }
            if (packageName == null) {
                BLog.warnMissingEventParam("gif_viewed", "packageName")
            }

            EventBuilder()
                .withEventName("gif_viewed")
                .withEventAction("feature")
                .withScreenName(screenName ?: "unknown")
                .withSessionId(isKeyboardView)
                .addLabelParam("viewed_package", packageName)
                .addLabelParam("gifs", jsonArray)
                .log()
        }
    }


    /**
     * Logs a single share event immediately, not through the batch. isKeyboardView selects the
     * session id, and the caller's isPredicted flag is reported instead of the sticker's own.
     */
    fun logStickerShared(sticker: AnimatedStickerContent, dbHolder: AnimatedStickerDbHolder?, sharedAs: String?, directShare: Boolean, renderingTime: Long, sharedPackage: String? = null, isKeyboardView: Boolean = false, screenName: String = "unknown", isRecent: Boolean, watermarkType: String? = null, isPredicted: Boolean = false) {
        Tracker.logMultiple(sticker.shareTrackers)
        EventBuilder()
            .withEventName("gif_shared")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(isKeyboardView)
            .run {
                // Same OTF rule as the impression entries: when hiding is on, only is_otf_present
                // false is sent and otf_text is left out.
                if (ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true)
                    addLabelParam("is_otf_present", false)
                else
                    addLabelParam("otf_text", null as String?)
            }
            .addLabelParam("gif_id", sticker.id)
            .addLabelParam("pack_id", sticker.packId)
            .addLabelParam("is_recent", isRecent)
            .addLabelParam("direct_share", directShare)
            .addLabelParam("rendering_time", renderingTime)
            .addLabelParam("is_translated", null as Boolean?)
            .addLabelParam("translation_locale", null as String?)
            .addLabelParam("shared_as", sharedAs)
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("head_type" , null as Int?)
            .addLabelParam("head_gender" , null as String?)
            .addLabelParam("head_id" , null as String?)
            .addLabelParam("head_source" , null as String?)
            .addLabelParam("head_relation" , null as String?)
            .addLabelParam("mascot_id" , null as Int?)
            .addLabelParam("head_age_range" , null as String?)
            .addLabelParam("text_locale", sticker.translationLocale)
            .addLabelParam("content_category_id" ,sticker.contentCoreCategoryId?.categoryId)
            .addLabelParam("watermark_type", watermarkType)
            .addLabelParam("is_predicted", isPredicted)
            .log()
    }

    /**
     * Share of a sticker loaded from the database. Unlike the headless impression, pack_id and
     * content_category_id are sent as -1 and is_translated is false rather than null. No OTF, head
     * or watermark labels are added.
     */
    fun logHeadlessStickerShared(sticker: AnimatedStickerDbContent, sharedAs: String?, sharedPackage: String?, directShare: Boolean, renderingTime: Long, isKeyboardView: Boolean, screenName: String) {
        Tracker.logMultiple(sticker.shareTrackers)
        EventBuilder()
            .withEventName("gif_shared")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(isKeyboardView)
            .addLabelParam("gif_id", sticker.id)
            .addLabelParam("direct_share", directShare)
            .addLabelParam("rendering_time", renderingTime)
            .addLabelParam("pack_id", -1L)
            .addLabelParam("is_recent", true)
            .addLabelParam("is_translated", false)
            .addLabelParam("shared_as", sharedAs)
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("content_category_id", -1 as Int?)
            .log()
    }

}
