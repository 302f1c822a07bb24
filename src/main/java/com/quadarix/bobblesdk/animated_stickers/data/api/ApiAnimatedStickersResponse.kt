package com.quadarix.bobblesdk.animated_stickers.data.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiAnimatedStickersResponse(
    val gifs: List<ApiAnimatedSticker> = emptyList(),
    val accessories: List<Accessory>? = null,
    val wigs: List<Wig>? = null,
    val expressions: List<Expression>? = null,
)
