package com.quadarix.bobblesdk.headcreation.model.api

/**
 * One face variant of a mascot head, as the mascot API sends it. faceFeaturePoints is kept as the
 * parsed JSON and written back to JSON when the variant is stored.
 */
class MascotHeadData {
    var type: Int? = null
    var faceImageURL: String? = null
    var faceFeaturePoints: Any? = null
    var height: Int? = null
    var width: Int? = null
    var skinColor: String? = null

    /**
     * type, faceImageURL, faceFeaturePoints, height and width are required.
     */
    fun validate() {
        if (type == null || faceImageURL == null || faceFeaturePoints == null || height == null || width == null) {
            throw IllegalArgumentException("Corrupt data received from server")
        }
    }
}
