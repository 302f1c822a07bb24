/*
 * Settings for accelerated word deletion: disabled by default, and the threshold defaults to 20.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep

@Keep
data class AcceleratedWordDeletionSettings(
    var enable: Boolean = false,
    var initiateWordDeletionAfter: Int = 20
)
