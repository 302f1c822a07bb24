/*
 * Logs pop text analytics through EventBuilder. Dismiss, display and share events share a base
 * that carries the session id, the package name, the active language locale, id and layout id, and
 * the style id. Display and share also log any supplied trackers first.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker

object PopTextEvents {
    /**
     * The screen name is passed in by each caller, and the event action is fixed to "feature".
     */
    private fun EventBuilder.getBaseEvent(
        eventName: String, style: Int,screenName: String
    ) =
        withSessionId(true)
            .withEventName(eventName)
            .withScreenName(screenName).withEventAction("feature").withPackageName(true)
            .addLabelParam("language_code", BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale())
            .addLabelParam("language_id", BobbleCoreSDK.crossAppInterface.getActiveLanguageId())
            .addLabelParam(
                "layout_id", BobbleCoreSDK.crossAppInterface.getActiveLanguageLayoutId()
            )
            .addLabelParam("pop_text_style_id", style)

    fun onDismiss(text: String?, dismissReason: String, style: Int) {
        // Nothing is logged for null or empty text.
        if (text.isNullOrEmpty()) return
        EventBuilder().getBaseEvent(
            "pop_text_dismissed", style,"kb_home"
        ).addLabelParam("dismiss_reason", dismissReason).log()
    }

    /**
     * An explicit null screenName also maps to "kb_home", through the Elvis below.
     */
    fun onDisplay(style: Int, screenName: String ?="kb_home", trackers: List<Tracker>?, isPrediction: Boolean = false) {
        Tracker.logMultiple(trackers)
        EventBuilder().getBaseEvent(
            "pop_text_displayed", style,screenName ?: "kb_home"
        ).addLabelParam("is_predicted", isPrediction).log()
    }

    /**
     * from = true is logged as from "off" to "on", and false as from "on" to "off".
     */
    fun onSettingChange(from: Boolean) {
        EventBuilder().withSessionId(true)
            .withScreenName("Application")
            .withEventName("pop_text_setting_clicked")
            .withEventAction("setting ")
            .addLabelParam("from", if (from) "off" else "on")
            .addLabelParam("to", if (from) "on" else "off")
            .log()
    }

    fun onShared(
        text: String?, style: Int, hasWatermark: Int, watermarkType: String? = null, trackers: List<Tracker>?,
        screenName: String ?="kb_home", isPrediction: Boolean = false
    ) {
        // Trackers are logged before the empty-text check, so they are logged even when the share
        // event is skipped.
        Tracker.logMultiple(trackers)
        if (text.isNullOrEmpty()) return
        EventBuilder().getBaseEvent(
            "pop_text_shared", style,screenName ?: "kb_home"
        ).addLabelParam("watermark_used", hasWatermark)
            .addLabelParam("watermark_type", watermarkType)
            .addLabelParam("text_length", text.length)
            .addLabelParam("is_predicted", isPrediction)
            .log()
    }


}
