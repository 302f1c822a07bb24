package com.quadarix.bobblesdk.core.deeplink

/**
 * The placement inside the source that a deeplink is opened from.
 */
enum class DeepLinkSourcePlacement {
    SUGGESTION_DRAWER, QUICK_REPLY, STORY_OF_THE_DAY, SMART_SUGGESTION, NOTIFICATION, VERTICAL_STORY,
    PROMPT, FOOTBALL_BAR, CRICKET_BAR, CRE_CAROUSEL
}
