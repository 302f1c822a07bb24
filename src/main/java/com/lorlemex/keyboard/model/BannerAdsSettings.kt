/*
 * Holds three banner timing values, defaulting to 5000, 5000 and 3000.
 */
package com.lorlemex.keyboard.model

data class BannerAdsSettings(

    val autoScrollInterval: Long = 5000L,
    val autoPlayDuration: Long = 5000L,
    val shareContentTimeout: Long = 3000L
)
