/*
 * Holds a list of stories together with the optional characters, accessories, expressions and
 * wigs, plus an optional nextToken string.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * stories is the only non-nullable field, so JSON without it fails to parse.
 */
@JsonClass(generateAdapter = true)
data class ApiStoryList(
    val stories: List<ApiStory>,
    val characters: List<ApiMascotHeadStory>?,
    val accessories: List<Accessory>?,
    val expressions: List<Expression>?,
    val wigs: List<Wig>?,
    val nextToken: String?
)
