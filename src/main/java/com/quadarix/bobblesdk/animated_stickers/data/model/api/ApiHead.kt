/*
 * Head record that pairs an integer id with its Modifier list, and Moshi generates its JSON
 * adapter.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiHead(val id: Int, val modifiers: List<Modifier>)
