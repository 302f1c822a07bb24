package com.quadarix.bobblesdk.core.interfaces.head

/**
 * Brings heads stored by older versions up to the current format.
 */
interface BobbleHeadCompatibilityManager {

    /**
     * Rescales a stored face point map (JSON of id to point) from the old head size to the new one.
     */
    fun scaleFaceFeaturePointsForDeprecatedRTHeads(
        facePointMap: String,
        newDimens: Pair<Int, Int>,
        oldDimens: Pair<Float, Float>
    ): String
}
