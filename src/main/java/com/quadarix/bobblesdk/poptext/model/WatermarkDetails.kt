/*
 * Gson-mapped holder for a watermark's "url" field, which may be null.
 */
package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

data class WatermarkDetails(
    @SerializedName("url")
    val url: String?
)
