/*
 * Bundles optional add-on content lists (wigs, accessories, expressions, characters) with pack and
 * category metadata in one value, and every property has a default, so callers pass only the
 * values they have.
 */
package com.quadarix.bobblesdk.content_core.model

import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * The generated equals, hashCode and copy cover all fourteen properties, including
 * supportedMimeTypes, which is the only one that can be reassigned after construction.
 */
data class ContentAddOns(
    val wigs: List<Wig>? = null,
    val accessories: List<Accessory>? = null,
    val expression: List<Expression>? = null,
    val characters: List<ApiMascotHeadStory>? = null,
    val locale: String? = null,
    val packId: Int? = null,
    val otf: String? = null,
    val creContentCategory: CoreCategoryId? = null,
    val categoryName: String? = null,
    val recVersion: String? = null,
    val isDarkThemeEnabled: Boolean? = null,
    val isFromPrediction: Boolean = false,
    val primaryHeadCharacterId: Long? = null,
    var supportedMimeTypes: List<String> = listOf()
)
