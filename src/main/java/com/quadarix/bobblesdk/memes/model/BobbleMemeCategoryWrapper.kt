/*
 * Wraps a meme category key and its display name, and exposes the key as a CoreCategoryIdString.
 * Equality and hashing use only category and categoryName, so setting resolvedName never changes a
 * wrapper's identity in sets or maps.
 */
package com.quadarix.bobblesdk.memes.model

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString

class BobbleMemeCategoryWrapper(private val category: String, val categoryName: String?) {
    val categoryId = CoreCategoryIdString(category)
    var resolvedName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BobbleMemeCategoryWrapper) return false

        if (category != other.category) return false
        if (categoryName != other.categoryName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + (categoryName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BobbleMemeCategoryWrapper(category=$category, categoryName=$categoryName)"
    }
}
