package com.quadarix.bobblesdk.core.moshi

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Reads [HexColor] values from "#RRGGBB" / "#AARRGGBB" text and writes them back as "#AARRGGBB".
 */
class ColorAdapter {

  @FromJson
  @HexColor
  fun fromJson(color: String): Int = Color.parseColor(color)

  @ToJson
  fun toJson(@HexColor color: Int): String = String.format("#%08X", color)

  @FromJson
  @HexColor
  fun fromJsonNullable(color: String?): Int? = runCatching { color?.let { Color.parseColor(it) } }.getOrNull()

  @ToJson
  fun toJsonNullable(@HexColor color: Int?): String? = color?.let { toJson(it) }
}
