package com.lorlemex.keyboard.model.Bigmoji

import serialization.Expose
import serialization.FieldLabel

/**
 * Unlike the fields of Placements, placements itself is declared non-null.
 */
data class WatermarkDetails(@Expose
                            @FieldLabel("placements")
                            val placements: Placements)
