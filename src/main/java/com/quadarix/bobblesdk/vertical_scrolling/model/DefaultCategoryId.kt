package com.quadarix.bobblesdk.vertical_scrolling.model

/**
 * The id of no particular category; all instances are equal.
 */
class DefaultCategoryId : CategoryId() {
    override fun equals(other: Any?): Boolean = other is DefaultCategoryId

    override fun hashCode(): Int = 0

    override fun toString(): String = "DefaultCategoryId"
}
