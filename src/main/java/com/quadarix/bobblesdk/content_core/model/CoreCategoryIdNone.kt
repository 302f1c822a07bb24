package com.quadarix.bobblesdk.content_core.model

/**
 * No particular category: the default one. All instances are equal.
 */
class CoreCategoryIdNone : CoreCategoryId() {
    override fun equals(other: Any?) = other is CoreCategoryIdNone
    override fun hashCode() = 0
    override fun toString() = "none"
}
