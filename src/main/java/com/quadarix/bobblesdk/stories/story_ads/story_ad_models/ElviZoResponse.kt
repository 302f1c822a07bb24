/*
 * Holds a decoded story-ad response: the story items plus lists of characters, expressions, wigs
 * and accessories, each defaulting to an empty list.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * Moshi finds ElviZoResponseJsonAdapter by name for this class, and these defaults are what its
 * mask fills in for absent keys.
 */
@JsonClass(generateAdapter = true)
data class ElviZoResponse(

    /**
     * List of the story ads.
     */
    @Json(name = "stories")
    val stories: List<ElviZoItem> = emptyList(),
    @Json(name = "characters")
    val characters: List<ApiMascotHeadStory>  = emptyList(),
    @Json(name = "expressions")
    val expressions: List<Expression> = emptyList(),
    @Json(name = "wigs")
    val wigs: List<Wig> = emptyList(),
    @Json(name = "accessories")
    val accessories: List<Accessory> = emptyList(),
)
