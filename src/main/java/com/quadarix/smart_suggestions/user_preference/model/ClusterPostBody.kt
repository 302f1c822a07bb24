/*
 * A request body holding a map of strings to ints, serialized under the key pkg through an adapter
 * qualified by EncryptedBase64.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.EncryptedBase64

@JsonClass(generateAdapter = true)
data class ClusterPostBody(
    @Json(name = "pkg") @EncryptedBase64 val packageMap: @JvmSuppressWildcards Map<String, Int>
)
