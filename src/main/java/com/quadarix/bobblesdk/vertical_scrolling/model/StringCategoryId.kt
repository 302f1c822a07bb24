/*
 * String-backed CategoryId compared by content, so 5 as IntCategoryId and "5" here are distinct
 * keys.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model

class StringCategoryId(val categoryId: String) : CategoryId() {
    override fun equals(other: Any?): Boolean {
        return other is StringCategoryId && other.categoryId == categoryId
    }

    override fun hashCode(): Int {
        return categoryId.hashCode()
    }

    override fun toString(): String {
        return categoryId
    }
}
