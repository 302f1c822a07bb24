package com.quadarix.bobblesdk.core.deeplink

/**
 * Where a deeplink is opened from.
 */
enum class DeepLinkHandleSourceType {
    KEYBOARD, STORY, NOTIFICATION
}
