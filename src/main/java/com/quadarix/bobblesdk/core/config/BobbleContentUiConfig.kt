package com.quadarix.bobblesdk.core.config

/**
 * Hooks of the content UI; ContentShareTracker sets them to count shares.
 */
class BobbleContentUiConfig {
    var onContentShare: ((Int) -> Unit)? = null
    var onLinkShare: (() -> Unit)? = null
}
