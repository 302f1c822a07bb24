/*
 * Two-value state, idle or loading, with no error case.
 */
package com.quadarix.bobblesdk.vertical_scrolling.enums

enum class LoadState {
    IDLE, LOADING
}
