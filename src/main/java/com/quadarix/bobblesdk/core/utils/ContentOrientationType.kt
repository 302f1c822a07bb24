package com.quadarix.bobblesdk.core.utils

/**
 * Orientation of a content item from its aspect ratio (width / height).
 */
enum class ContentOrientationType {
    LANDSCAPE, PORTRAIT, SQUARE, UNKNOWN
}
