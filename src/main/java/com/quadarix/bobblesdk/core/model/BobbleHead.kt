package com.quadarix.bobblesdk.core.model

import android.graphics.Point
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * One variant (bobble type) of a head character, as the head module hands it to content. The
 * face points are stored as JSON of feature id to point.
 */
class BobbleHead(
    val characterId: Long,
    val serverId: String?,
    val facePointMap: String?,
    val headPath: String,
    val rawImagePath: String?,
    val height: Int,
    val width: Int
) {
    var headCreationTime: Long = 0
    var variantCreationTime: Long = 0
    var relation: String? = null
    var gender: String = ""
    var ageGroup: String? = null
    var headSource: HeadSource = HeadSource.UNKNOWN
    var bobbleType: Int = 0
    var faceTone: String? = null
    var name: String? = null
    var serverSyncId: String? = null
    var synced: Boolean = false
    var shareUrl: String? = null

    val isMascotHead: Boolean
        get() = headSource == HeadSource.MASCOT

    /**
     * Tells apart every variant of every character.
     */
    val headId: String
        get() = "${characterId}_$bobbleType"

    /**
     * The face points by feature id; null when the stored JSON is missing or unreadable.
     */
    val featureFacePointMap: Map<Long, Point>? by lazy {
        facePointMap?.let {
            runCatching {
                Gson().fromJson<Map<Long, Point>>(it, object : TypeToken<Map<Long, Point>>() {}.type)
            }.getOrNull()
        }
    }

    /**
     * The face points in feature id order.
     */
    val featurePointArray: List<Point>?
        get() = featureFacePointMap?.toSortedMap()?.values?.toList()
}
