/*
 * Snapshot of a device location and its permission state, every value a nullable string.
 */
package com.lorlemex.keyboard.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocationData(
    var latitude: String? = null,
    var longitude: String? = null,
    var locationAccuracy: String? = null,
    var locationPermissionStatus: String? = null,
    var timeStamp: String? = null
)
