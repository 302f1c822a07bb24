/*
 * Moshi-serializable age group entry with a display title, a value and theme icons.
 */
package com.quadarix.bobblesdk.headcreation

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class AgeGroup(val title: String?, val value: String?, val iconURL: IconURL?)
