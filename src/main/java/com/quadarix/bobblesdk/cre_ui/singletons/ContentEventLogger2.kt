/*
 * Builds and logs analytics events for content category views, content errors, "view more" clicks
 * and views, and sticker search suggestions that were shown or clicked. Each method chains
 * EventBuilder calls and ends with log(). The four content methods first warn through BLog when
 * screenName is null or "unknown", then still send the event with "unknown". The two search
 * methods take a non-null screenName and skip that check. The only outside state read is
 * ContentCoreSDK.contentCoreConfig, which decides how OTF text is reported.
 */
package com.quadarix.bobblesdk.cre_ui.singletons

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.interfaces.logger.JSONObjectModifier
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.cre_ui.model.category.addLabelParam
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import org.json.JSONObject

internal object ContentEventLogger2 {

    fun logContentCategoryViewed(
        vsCategoryId: CategoryId,
        screenName: String?,
        locale: String?,
        otfText: String,
        flow: ViewFlow,
        enableDebugging: Boolean,
    ) {
        // This only warns; the event below is still logged, with "unknown" as its screen name.
        if (screenName == null || screenName == "unknown") {
            BLog.warnMissingEventParam("content_category_viewed", "screenName")
        }
        EventBuilder()
            .withEventName("content_category_viewed")
            .withEventAction("feature")
            .withSessionId(enableDebugging)
            .withScreenName(screenName ?: "unknown")
            .withPackageName(enableDebugging)
            .addLabelParam("content_category_id", vsCategoryId)
            .addLabelParam("locale", locale)
            .addLabelParam("flow", flow.getValue())
            .also {
                // The config may be null; the "== true" check treats null as not hiding, so the
                // raw otfText is sent under otf_text.
                val contentCoreConfig = ContentCoreSDK.contentCoreConfig
                if (contentCoreConfig?.hideOtfInEvents == true) {
                    // When hiding is on, only a boolean is recorded, for example an empty otfText
                    // gives false.
                    it.addLabelParam("is_otf_present", otfText.isNotEmpty())
                } else {
                    it.addLabelParam("otf_text", otfText, "")
                }
            }
            .log()
    }

    /**
     * Unlike the other methods, vsCategoryId may be null here, and the builder's enableDebugging()
     * is also called before logging.
     */
    fun logContentError(
        vsCategoryId: CategoryId?,
        screenName: String?,
        locale: String?,
        enableDebugging: Boolean,
        errorType: String,
        errorMessage: Throwable?,
    ) {
        if (screenName == null || screenName == "unknown") {
            BLog.warnMissingEventParam("content_error_occurred", "screenName")
        }
        // A null errorMessage gives a null error_message label; otherwise the full stack trace is
        // sent as a string.
        EventBuilder()
            .withEventName("content_error_occurred")
            .withEventAction("feature")
            .withSessionId(enableDebugging)
            .withScreenName(screenName ?: "unknown")
            .withPackageName(enableDebugging)
            .addLabelParam("content_category_id", vsCategoryId)
            .addLabelParam("locale", locale)
            .addLabelParam("error_type", errorType)
            .addLabelParam("error_message", errorMessage?.let { it.stackTraceToString() })
            .enableDebugging()
            .log()
    }

    /**
     * Same labels as logViewMoreViewed, plus the content count passed in by the caller.
     */
    fun logViewMoreClicked(
        vsCategoryId: CategoryId,
        screenName: String?,
        locale: String?,
        contentCount: Int,
        enableDebugging: Boolean,
    ) {
        if (screenName == null || screenName == "unknown") {
            BLog.warnMissingEventParam("content_view_more_clicked", "screenName")
        }
        EventBuilder()
            .withEventName("content_view_more_clicked")
            .withEventAction("feature")
            .withSessionId(enableDebugging)
            .withScreenName(screenName ?: "unknown")
            .withPackageName(enableDebugging)
            .addLabelParam("content_category_id", vsCategoryId)
            .addLabelParam("locale", locale)
            .addLabelParam("content_count", contentCount)
            .log()
    }

    fun logViewMoreViewed(
        vsCategoryId: CategoryId,
        screenName: String?,
        locale: String?,
        enableDebugging: Boolean,
    ) {
        if (screenName == null || screenName == "unknown") {
            BLog.warnMissingEventParam("content_view_more_viewed", "screenName")
        }
        EventBuilder()
            .withEventName("content_view_more_viewed")
            .withEventAction("feature")
            .withSessionId(enableDebugging)
            .withScreenName(screenName ?: "unknown")
            .withPackageName(enableDebugging)
            .addLabelParam("content_category_id", vsCategoryId)
            .addLabelParam("locale", locale)
            .log()
    }

    /**
     * Records the keyword and source of the one SearchTrend that was tapped.
     */
    fun logSearchSuggestionClicked(
        searchTrend: SearchTrend,
        locale: String,
        screenName: String,
        enableDebugging: Boolean) {
        EventBuilder()
            .withEventName("sticker_search_suggestions_clicked")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(enableDebugging)
            .withPackageName(enableDebugging)
            .addLabelParam("text", searchTrend.keyword)
            .addLabelParam("source", searchTrend.source)
            .addLabelParam("locale", locale)
            .log()
    }

    /**
     * Sends the whole list of suggestions as one list label, with each SearchTrend turned into its
     * own JSON object.
     */
    fun logSearchSuggestionsShown(
        text: String?,
        locale: String,
        screenName: String,
        enableDebugging: Boolean,
        searchedModelList: List<SearchTrend>
    ) {
        EventBuilder()
            .withEventName("sticker_search_suggestions_shown")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withPackageName(enableDebugging)
            .withSessionId(enableDebugging)
            .addLabelParam("text", text)
            .addLabelParam("locale", locale)
            .addLabelListParam("suggestions", searchedModelList,
                object : JSONObjectModifier<SearchTrend> {
                    // Called once for each item in searchedModelList, using the same text and
                    // source keys that logSearchSuggestionClicked uses for its labels.
                    override fun populate(item: SearchTrend, jsonObject: JSONObject) {
                        jsonObject.put("text", item.keyword)
                        jsonObject.put("source", item.source)
                    }
                })
            .log()
    }


}
