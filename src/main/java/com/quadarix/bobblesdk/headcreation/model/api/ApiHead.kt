/*
 * Deserialized head record; validate requires feature points, id and a complete image, while
 * faceTone and type may be null.
 */
package com.quadarix.bobblesdk.headcreation.model.api

data class ApiHead(
    val faceFeaturePoints: String?,
    val faceTone: String?,
    val id: String?,
    val image: Image?,
    val type: Int?
) {
    fun validate(): Boolean {
        if (faceFeaturePoints == null) return false
        if (id == null) return false
        if (image == null) return false
        return image.validate()
    }
}
