/*
 * Holds one configured ad slot, whose position is given 1-based in JSON and also exposed 0-based.
 * The other fields fall back to their declared defaults when absent.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FixedPosition(
    @Json(name = "position") val oneBasedPosition: Int,
    val providers: List<String> = emptyList(),
    val enableInTypingState: Boolean = false,
    val forceNoMatchInTypingState: Boolean = true
) {
    /**
     * This value is computed once at construction, for example position 1 gives 0. Because it sits
     * outside the primary constructor, it is left out of `equals`, `copy` and the JSON output.
     */
    val zeroBasedPosition: Int = oneBasedPosition - 1
}
