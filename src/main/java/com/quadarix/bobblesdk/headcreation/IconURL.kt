/*
 * Age group icon URLs, one for male and one for female, each decoded by Moshi.
 */
package com.quadarix.bobblesdk.headcreation

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class IconURL(val male: ThemeURL?, val female: ThemeURL?)
