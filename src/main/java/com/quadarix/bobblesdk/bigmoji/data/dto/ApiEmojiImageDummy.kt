/*
 * An image entry identified only by an integer imageId, extending BaseUpdateData.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiEmojiImageDummy(
    val imageId: Int,
) : BaseUpdateData("false")
