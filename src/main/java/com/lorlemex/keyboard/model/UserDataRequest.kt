/*
 * Holds nullable app, device, version and client identifiers plus location data, with a
 * Moshi-generated JSON adapter.
 */
package com.lorlemex.keyboard.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDataRequest(
    var appId: String? = null,
    var deviceId: String? = null,
    var appVersion: String? = null,
    var sdkVersion: String? = null,
    var clientId: String? = null,
    var locationData: LocationData? = null,
)
