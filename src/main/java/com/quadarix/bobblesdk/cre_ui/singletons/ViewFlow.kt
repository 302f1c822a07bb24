/*
 * Maps each flow value to the lowercase string that logContentCategoryViewed sends as its flow
 * label.
 */
package com.quadarix.bobblesdk.cre_ui.singletons

enum class ViewFlow(private val eventValue: String) {
    SCROLL("scroll"), TAP("tap"), DEFAULT("default");

    fun getValue() = eventValue
}
