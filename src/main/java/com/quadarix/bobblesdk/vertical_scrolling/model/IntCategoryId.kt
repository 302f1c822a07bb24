/*
 * Int-backed CategoryId compared by value, with matching hash, so it works as a map key; never
 * equals a StringCategoryId.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model

class IntCategoryId(val categoryId: Int) : CategoryId() {
    override fun equals(other: Any?): Boolean {
        return other is IntCategoryId && other.categoryId == categoryId
    }

    override fun hashCode(): Int {
        return categoryId.hashCode()
    }

    override fun toString(): String {
        return "$categoryId"
    }
}
