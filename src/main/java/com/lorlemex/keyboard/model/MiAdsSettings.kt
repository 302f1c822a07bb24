/*
 * Holds four mutable properties, each defaulted, so an empty constructor call yields enable true.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep

@Keep
data class MiAdsSettings(
	var enable: Boolean = true,
	var maxAdsPerRequest: Int = 10,
	var prioritizeMIAds: Boolean = false,
	var requestInterval: Long = 21600
)
