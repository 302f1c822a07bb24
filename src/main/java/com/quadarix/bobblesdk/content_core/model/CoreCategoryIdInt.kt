/*
 * Category id backed by an Int, whose hash and text form are the number itself.
 */
package com.quadarix.bobblesdk.content_core.model

class CoreCategoryIdInt(val categoryId: Int) : CoreCategoryId() {
    override fun equals(other: Any?) = other is CoreCategoryIdInt && other.categoryId == categoryId
    override fun hashCode() = categoryId
    override fun toString() = categoryId.toString()
}
