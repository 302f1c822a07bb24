/*
 * Holds five nullable fields, one of them a list of Int ids, for which Moshi generates a JSON
 * adapter.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Modifier(
    val modifier: String?,
    val headType: Int?,
    val expressionId: Int?,
    val wigId: Int?,
    val accessoryIds: List<Int>?,
)
