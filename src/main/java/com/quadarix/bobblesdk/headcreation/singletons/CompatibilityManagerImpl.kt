package com.quadarix.bobblesdk.headcreation.singletons

import android.graphics.Point
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCompatibilityManager

/**
 * Old real-time heads stored their face points for a different image size. The points are
 * rescaled by the ratio of new to old size on each axis.
 */
internal object CompatibilityManagerImpl : BobbleHeadCompatibilityManager {
    private val gson = Gson()

    override fun scaleFaceFeaturePointsForDeprecatedRTHeads(
        facePointMap: String,
        newDimens: Pair<Int, Int>,
        oldDimens: Pair<Float, Float>
    ): String {
        val points = gson.fromJson<Map<Long, Point>>(facePointMap, PointMapTypeToken().type)
        val scaleX = newDimens.first / oldDimens.first
        val scaleY = newDimens.second / oldDimens.second
        val scaled = points.mapValues { (_, point) ->
            Point((point.x * scaleX).toInt(), (point.y * scaleY).toInt())
        }
        return gson.toJson(scaled)
    }

    /**
     * The relation stored locally for a relationship the sync server reports. Both sides use the
     * same relation names, so the value is kept as it is.
     */
    fun mapServerRelationship(relationship: String?): String? = relationship
}
