/*
 * Checks head-creation inputs before use: each validate method either throws, mostly
 * IllegalArgumentException from require, or returns its argument unchanged, so a caller can check
 * and assign in one call.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import android.graphics.Color
import android.graphics.Point

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

internal object FaceInputValidator {

    fun validateLocalImage(localImage: String?): String {
        requireNotNull(localImage) { "Local image cannot be null" }
        require(FileUtil.exists(localImage)) { "File missing: $localImage" }
        return localImage
    }

    fun resolveOriginalImage(originalImage: String?): String? {
        originalImage ?: return null
        // A path starting with "/" must name an existing file or the call throws; a value starting
        // with "http" is passed through as a URL.
        if (originalImage.startsWith("/")) require(FileUtil.exists(originalImage)) { "File missing: $originalImage" }
        else if (originalImage.startsWith("http")) return originalImage
        return null
    }

    fun validateFacePointMap(facePointMap: String?): String {
        requireNotNull(facePointMap) { "facePointMap cannot be null" }
        val map = BobbleCoreSDK.getGson().fromJson<Map<Long, Point>>(facePointMap, PointMapTypeToken().type)
        // The JSON must decode to exactly 72 entries; a null map also fails here because
        // null?.size is null, not 72.
        require(map?.size == 72)
        requireNotNull(map)
        return facePointMap
    }

    fun validateFaceColor(color: String?): String {
        requireNotNull(color) { "face color cannot be null" }
        // Used only as a check: parseColor throws IllegalArgumentException for a string it cannot
        // read, and the parsed int is discarded.
        Color.parseColor(color)
        return color
    }

    fun validateDimension(dimension: Int): Int {
        // Zero fails as well as negative values.
        require(dimension > 0) { "dimension cannot be less than 0" }
        return dimension
    }
}
