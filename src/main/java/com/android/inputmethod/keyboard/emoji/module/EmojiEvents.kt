/*
 * Logs emoji suggestion analytics through EventBuilder. One function records a click, with the
 * typed text, the emoji, a fixed "user" source and the locale. The other records that suggestions
 * were shown, with the locale and count. In each, one Boolean is passed to both the session-id and
 * package-name steps.
 */
package com.android.inputmethod.keyboard.emoji.module

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

fun emojiSuggestionClicked(
    emoji: String?,
    text: String?,
    locale: String,
    screenName: String,
    isTyping: Boolean
) {
    // Both strings are nullable and are passed to addLabelParam unchanged.
    EventBuilder()
        .withEventName("sticker_search_suggestions_clicked")
        .withEventAction("feature")
        .withScreenName(screenName)
        .withSessionId(isTyping)
        .withPackageName(isTyping)
        .addLabelParam("text", text)
        .addLabelParam("emoji", emoji)
        .addLabelParam("source", "user")
        .addLabelParam("locale", locale)
        .log()
}

fun emojiSuggestionShown(locale: String, screenName: String, withoutLetters: Boolean, suggestion_count: String) {
    EventBuilder()
        .withEventName("sticker_search_suggestions_shown")
        .withEventAction("feature")
        .withScreenName(screenName)
        .withPackageName(withoutLetters)
        .withSessionId(withoutLetters)
        .addLabelParam("locale", locale)
        .addLabelParam("suggestion_count", suggestion_count)
        .log()
}
