/*
 * Converts category ids between the vertical-scrolling and content-core id models, mapping int,
 * string and default/none variants one to one in each direction. Both converters throw for any
 * other subtype. The EventBuilder helpers log an id as a label parameter and return the builder
 * for chaining.
 */
package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdNone
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.DefaultCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.IntCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.StringCategoryId

/**
 * Lets Java callers see that a CategoryId outside the three handled subtypes throws.
 */
@Throws(Exception::class)
fun CategoryId.toCCCategoryId(): CoreCategoryId {
    return when (this) {
        is IntCategoryId -> CoreCategoryIdInt(this.categoryId)
        is StringCategoryId -> CoreCategoryIdString(this.categoryId)
        is DefaultCategoryId -> CoreCategoryIdNone()
        else -> throw Exception("Illegal Category Id")
    }
}

fun CoreCategoryId.toVSCategoryId(): CategoryId {
    return when (this) {
        is CoreCategoryIdInt -> IntCategoryId(this.categoryId)
        is CoreCategoryIdString -> StringCategoryId(this.categoryId)
        is CoreCategoryIdNone -> DefaultCategoryId()
        else -> throw Exception("Illegal Category Id")
    }
}

fun EventBuilder.addLabelParam(
    key: String,
    value: CategoryId
): EventBuilder {
    // The raw int or string is passed on, so an EventBuilder overload for that type does the
    // logging; a DefaultCategoryId matches neither check and adds nothing.
    if (value is IntCategoryId) {
        addLabelParam(key, value.categoryId)
    }
    if (value is StringCategoryId) {
        addLabelParam(key, value.categoryId)
    }
    return this
}

fun EventBuilder.addLabelParam(
    key: String,
    value: CoreCategoryId
): EventBuilder {
    // Same rule as the CategoryId overload: only int and string ids add a label, and
    // CoreCategoryIdNone leaves the builder unchanged.
    if (value is CoreCategoryIdInt) {
        addLabelParam(key, value.categoryId)
    }
    if (value is CoreCategoryIdString) {
        addLabelParam(key, value.categoryId)
    }
    return this
}
