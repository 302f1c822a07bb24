/*
 * Category id backed by a String, never equal to an Int id even when both print the same text.
 */
package com.quadarix.bobblesdk.content_core.model

class CoreCategoryIdString(val categoryId: String) : CoreCategoryId() {
    override fun equals(other: Any?) = other is CoreCategoryIdString && other.categoryId == categoryId
    override fun hashCode() = categoryId.hashCode()
    override fun toString() = categoryId
}
