/*
 * Converts BannerSettings to and from JSON through Moshi, handing both the horizontal and vertical
 * properties to a single Banner adapter. fromJson clears a mask bit for each property it reads.
 * When either property is absent, it builds the object through a cached reflective constructor
 * that applies that property's default. toJson writes both properties.
 */
package com.lorlemex.keyboard.content.textual.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannerSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<BannerSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("horizontal", "vertical")

  private val bannerAdapter: JsonAdapter<Banner?> = moshi.adapter(Banner::class.java,
      emptySet(), "horizontal")

  @Volatile
  private var constructorRef: Constructor<BannerSettings>? = null

  override fun fromJson(reader: JsonReader): BannerSettings {
    var mask: Int = -1
    var horizontal: Banner? = null
    var vertical: Banner? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here is accepted and clears the bit, so it overrides the default.
          horizontal = bannerAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          vertical = bannerAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits were cleared. If only horizontal is read, only bit 0 is
    // cleared, the mask is 0xfffffffe, and the defaults constructor runs.
    if (mask == 0xfffffffc.toInt()) {
      return BannerSettings(horizontal, vertical)
    } else {
      val localConstructor: Constructor<BannerSettings> = this.constructorRef ?: BannerSettings::class.java.getDeclaredConstructor(Banner::class.java, Banner::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(horizontal, vertical, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: BannerSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("horizontal")
    bannerAdapter.toJson(writer, value_.horizontal)
    writer.name("vertical")
    bannerAdapter.toJson(writer, value_.vertical)
    writer.endObject()
  }

  /**
   * Capacity 36 is the length of GeneratedJsonAdapter(BannerSettings).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BannerSettings").append(')') }
}
