/*
 * Holds one parsed list response. The JSON key gifs maps to animatedStickers, which has no default
 * and must be present, while the other four lists default to empty when their keys are absent.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.Fonts
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@JsonClass(generateAdapter = true)
data class ApiAnimatedStickerList(
    @Json(name = "gifs") val animatedStickers: List<ApiAnimatedSticker>,
    val accessories: List<Accessory> = listOf(),
    val fonts: List<Fonts> = listOf(),
    val wigs: List<Wig>? = listOf(),
    val expressions: List<Expression> = listOf()
)
