package com.quadarix.bobblesdk.headcreation.model.api.sync

import androidx.annotation.Keep

/**
 * A head character as the sync server stores it: who it is, its original image and its face
 * variants.
 */
@Keep
data class UserCharacter(
    val id: Long? = null,
    val name: String? = null,
    val gender: String? = null,
    val categoryId: Int? = null,
    val relationship: String? = null,
    val originalImageURL: String? = null,
    val shareURL: String? = null,
    val faceVariants: List<FaceVariant>? = null,
) {
    /**
     * One rendered variant of the character's face; types below 1000 carry the neck offsets.
     */
    @Keep
    data class FaceVariant(
        val type: String? = null,
        val faceImageURL: String? = null,
        val faceFeaturePoints: Any? = null,
        val skinColor: String? = null,
        val neckOverX: String? = null,
        val neckOverY: String? = null,
    )
}
