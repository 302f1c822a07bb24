package com.lorlemex.keyboard.model.Bigmoji

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName as FieldLabel

/**
 * Every field is nullable, so callers must handle a placement missing its url, position or width.
 */
data class Placements(@Expose
                      @FieldLabel("url")
                                 val url: String?,

                      @Expose
                      @FieldLabel("top")
                                 val top: Float?,

                      @Expose
                      @FieldLabel("width")
                                 val width: Float?,

                      @Expose
                      @FieldLabel("left")
                                 val left: Float?)
