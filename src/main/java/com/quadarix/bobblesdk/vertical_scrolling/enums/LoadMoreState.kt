/*
 * Three load-more states; CategoryState starts each category at IDLE.
 */
package com.quadarix.bobblesdk.vertical_scrolling.enums

enum class LoadMoreState {
    IDLE, LOADING, ERROR
}
