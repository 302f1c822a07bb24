/*
 * Builds and logs analytics events for stickers. Impressions go through StickerViewLogger, a
 * BatchEventsLogger whose per-sticker events start from newEvent(). Its flush wraps a JSONArray
 * into one sticker_viewed event, labelled with the screen, package and keyboard flag held in its
 * mutable fields. Shares are logged directly as sticker_shared events by two functions, one for
 * catalogue stickers and one for recent stickers. Every impression and share path first fires the
 * sticker's own trackers through Tracker.logMultiple and honours the hideOtfInEvents setting for
 * custom text.
 */
package com.quadarix.bobblesdk.content.events

import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONArray

internal object StickerEventLogger {
    /**
     * The fields are var so the setters can retarget one instance. flush reads them when it runs,
     * not when impressions were logged.
     */
    internal class StickerViewLogger(
        private var screenName: String?,
        private var packageName: String?,
        private var isKeyboardView: Boolean?,
    ) : BatchEventsLogger() {

        /**
         * This is the label set shared by both impression kinds; the caller appends
         * sticker-specific labels and calls log().
         */
        private fun buildBaseEvent(
            contentEventParams: ContentEventParams,
            renderingTime: Long,
        ): EventBuilder {
            return newEvent()
                .addLabelParam("cache_status", contentEventParams.cacheStatus)
                .addLabelParam("head_id", contentEventParams.headId)
                .addLabelParam("head_type", contentEventParams.headType)
                .addLabelParam("head_source", contentEventParams.headSource)
                .addLabelParam("head_relation", contentEventParams.headRelation)
                .addLabelParam("head_gender", contentEventParams.headGender)
                .addLabelParam("is_translated", contentEventParams.isTranslated)
                .addLabelParam("translation_locale", contentEventParams.translationLocale)
                .addLabelParam("rendering_time", renderingTime)
                .run {
                    // A null config or a false flag sends the raw text. Only true replaces it with
                    // a presence flag; for example, otfText null or empty gives is_otf_present
                    // false, and hi gives true.
                    if (ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true) {
                        addLabelParam("is_otf_present", !contentEventParams.otfText.isNullOrEmpty())
                    } else {
                        addLabelParam("otf_text", contentEventParams.otfText)
                    }
                }
        }

        fun logImpression(
            sticker: BobbleSticker,
            contentEventParams: ContentEventParams,
            renderingTime: Long,
        ) {
            // The sticker's own impression trackers fire before the analytics event is built.
            Tracker.logMultiple(sticker.impressionTrackers)
            buildBaseEvent(contentEventParams, renderingTime)
                .addLabelParam("sticker_id", sticker.id)
                .addLabelParam("rec_version", sticker.recVersion)
                .addLabelParam("content_category_id", sticker.contentCoreCategoryId?.categoryId)
                .addLabelParam("sticker_version", sticker.currentVersion)
                .addLabelParam("pack_id", sticker.packId, 0)
                .addLabelParam("is_recent", sticker.packId == -1)
                .addLabelParam("is_predicted", sticker.isFromPrediction)
                .log()
        }

        /**
         * Recent stickers are labelled pack_id 0 and is_recent true, and rec_version and
         * is_predicted are not sent. contentCoreCategoryId is read here without a null check.
         */
        fun logRecentImpression(
            sticker: RecentSticker,
            contentEventParams: ContentEventParams,
            renderingTime: Long,
        ) {
            Tracker.logMultiple(sticker.impressionTrackers)
            buildBaseEvent(contentEventParams, renderingTime)
                .addLabelParam("sticker_id", sticker.id)
                .addLabelParam("content_category_id", sticker.contentCoreCategoryId.categoryId)
                .addLabelParam("sticker_version", sticker.currentVersion)
                .addLabelParam("pack_id", 0L)
                .addLabelParam("is_recent", true)
                .log()
        }

        /**
         * Missing screen or package names only produce warnings, and the event is still sent. The
         * screen name falls back to unknown and viewed_package is passed as null. The whole array
         * goes out as a single stickers label.
         */
        override fun flush(jsonArray: JSONArray) {
            if (screenName == null) {
                BLog.warnMissingEventParam("sticker_viewed", "screenName")
            }
            if (packageName == null) {
                BLog.warnMissingEventParam("sticker_viewed", "packageName")
            }

            EventBuilder()
                .withEventName("sticker_viewed")
                .withEventAction("feature")
                .withScreenName(screenName ?: "unknown")
                .withSessionId(isKeyboardView)
                .addLabelParam("viewed_package", packageName)
                .addLabelParam("stickers", jsonArray)
                .log()
        }

        /**
         * These setters only change the labels of later flushes; events already flushed keep their
         * old values.
         */
        fun setKeyboardView(isKeyboardView: Boolean?) {
            this.isKeyboardView = isKeyboardView
        }

        fun setPackageName(packageName: String?) {
            this.packageName = packageName
        }

        fun setScreenName(screenName: String?) {
            this.screenName = screenName
        }
    }

    /**
     * Sends one sticker_shared event per call, with no batching. The literal screenName unknown,
     * the same fallback that flush uses, counts as missing but is only warned about.
     */
    fun logStickerShared(
        sticker: BobbleSticker,
        contentEventParams: ContentEventParams,
        sharedAs: String?,
        sharedPackage: String?,
        keyboardView: Boolean,
        screenName: String,
        watermarkType: String?,
    ) {
        if (screenName == "unknown") {
            BLog.warnMissingEventParam("sticker_shared", "screen_name")
        }
        // A null shared_package does not stop the event; the label is passed as null.
        if (sharedPackage == null) {
            BLog.warnMissingEventParam("sticker_shared", "shared_package")
        }
        Tracker.logMultiple(sticker.shareTrackers)
        EventBuilder()
            .withEventName("sticker_shared")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(keyboardView)
            .run {
                // This follows the same custom-text rule as buildBaseEvent.
                if (ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true) {
                    addLabelParam("is_otf_present", !contentEventParams.otfText.isNullOrEmpty())
                } else {
                    addLabelParam("otf_text", contentEventParams.otfText)
                }
            }
            .addLabelParam("sticker_id", sticker.id)
            .addLabelParam("sticker_version", sticker.currentVersion)
            .addLabelParam("pack_id", sticker.packId)
            .addLabelParam("is_recent", sticker.packId == -1)
            .addLabelParam("is_translated", contentEventParams.isTranslated)
            .addLabelParam("translation_locale", contentEventParams.translationLocale)
            .addLabelParam("shared_as", sharedAs)
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("head_type", contentEventParams.headType)
            .addLabelParam("head_gender", contentEventParams.headGender)
            .addLabelParam("head_id", contentEventParams.headId)
            .addLabelParam("head_source", contentEventParams.headSource)
            .addLabelParam("head_relation", contentEventParams.headRelation)
            .addLabelParam("rec_version", sticker.recVersion)
            .addLabelParam("content_category_id", sticker.contentCoreCategoryId?.categoryId)
            .addLabelParam("mascot_id", contentEventParams.mascotId)
            .addLabelParam("head_age_range", contentEventParams.headAgeRange)
            .addLabelParam("text_locale", sticker.translationLocale)
            .addLabelParam("watermark_type", watermarkType ?: "")
            .addLabelParam("is_predicted", sticker.isFromPrediction)
            .log()
    }

    /**
     * This is the variant for recent stickers. Head, translation and custom-text details come from
     * the sticker's own contentEventParams instead of an argument. pack_id is fixed at -1 and
     * is_recent at true, and rec_version, text_locale, watermark_type and is_predicted are not
     * sent.
     */
    fun logRecentStickerShared(
        sticker: RecentSticker,
        sharedAs: String,
        sharedPackage: String?,
        keyboardView: Boolean,
        screenName: String,
    ) {
        if (screenName == "unknown") {
            BLog.warnMissingEventParam("sticker_shared", "screen_name")
        }
        if (sharedPackage == null) {
            BLog.warnMissingEventParam("sticker_shared", "shared_package")
        }
        Tracker.logMultiple(sticker.shareTrackers)
        EventBuilder()
            .withEventName("sticker_shared")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(keyboardView)
            .run {
                if (ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true) {
                    addLabelParam("is_otf_present", !sticker.contentEventParams.otfText.isNullOrEmpty())
                } else {
                    addLabelParam("otf_text", sticker.contentEventParams.otfText)
                }
            }
            .addLabelParam("sticker_id", sticker.id)
            .addLabelParam("sticker_version", sticker.currentVersion)
            .addLabelParam("pack_id", -1L)
            .addLabelParam("is_recent", true)
            .addLabelParam("is_translated", sticker.contentEventParams.isTranslated)
            .addLabelParam("translation_locale", sticker.contentEventParams.translationLocale)
            .addLabelParam("content_category_id", sticker.contentCoreCategoryId.categoryId)
            .addLabelParam("mascot_id", sticker.contentEventParams.mascotId)
            .addLabelParam("head_age_range", sticker.contentEventParams.headAgeRange)
            .addLabelParam("shared_as", sharedAs)
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("head_type", sticker.contentEventParams.headType)
            .addLabelParam("head_gender", sticker.contentEventParams.headGender)
            .addLabelParam("head_id", sticker.contentEventParams.headId)
            .addLabelParam("head_source", sticker.contentEventParams.headSource)
            .addLabelParam("head_relation", sticker.contentEventParams.headRelation)
            .log()
    }
}
