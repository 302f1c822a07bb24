/*
 * JSON model of a meme category with a required string id and name.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BobbleMemeCategory(
    val id: String,
    val name : String
)
