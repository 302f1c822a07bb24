/*
 * Holds one watermark placement read by Gson: an image url plus its top, left and width values,
 * each nullable so that a field missing from the JSON stays null instead of failing the parse.
 */
package com.lorlemex.keyboard.model.Bigmoji

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Placements(@Expose
                      @SerializedName("url")
                                 val url: String?,

                      @Expose
                      @SerializedName("top")
                                 val top: Float?,

                      @Expose
                      @SerializedName("width")
                                 val width: Float?,

                      @Expose
                      @SerializedName("left")
                                 val left: Float?)
