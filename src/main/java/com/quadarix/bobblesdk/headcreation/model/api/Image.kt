/*
 * Image payload from the server; it is valid only when data, height and width are all present.
 */
package com.quadarix.bobblesdk.headcreation.model.api

data class Image(
    val data: String?,
    val height: Int?,
    val width: Int?
) {
    fun validate(): Boolean {
        if (data == null) return false
        if (height == null) return false
        if (width == null) return false
        return true
    }
}
