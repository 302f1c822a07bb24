/*
 * Wraps one non-null Placements object that Gson reads from the "placements" JSON key.
 */
package com.lorlemex.keyboard.model.Bigmoji

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WatermarkDetails(@Expose
                            @SerializedName("placements")
                            val placements: Placements)
