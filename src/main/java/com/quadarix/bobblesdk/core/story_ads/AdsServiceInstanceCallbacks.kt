/*
 * Lifecycle signals that are passed to a story ad service's invoke operator.
 */
package com.quadarix.bobblesdk.core.story_ads

enum class AdsServiceInstanceCallbacks() {
    INIT(),
    DESTROY(),
}
