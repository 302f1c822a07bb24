/*
 * Four states a fetch can be in: idle, loading, success, error.
 */
package com.quadarix.bobblesdk.vertical_scrolling.enums

enum class FetchState {
    IDLE, LOADING, SUCCESS, ERROR
}
