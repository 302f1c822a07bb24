/*
 * Moshi model for one suggested connection character, mapping JSON keys to shorter property names;
 * only name may be null, and the generated adapter rejects JSON missing any other field.
 */
package com.quadarix.bobblesdk.headcreation.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectionCharacterSuggestions(
    @Json(name = "connectionCharacterName") val name: String?,
    @Json(name = "connectionSource") val source: String,
    @Json(name = "connectionCharacterGender") val gender: String,
    @Json(name = "connectionCharacterPreviewImageURL") val imageUrl: String,
    @Json(name = "connectionCharacterSyncServerId") val serverId: Long,
    @Json(name = "titleText") val title: String,
    @Json(name = "buttonText") val buttonText: String,
)
