package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes Banner, where all three keys are optional and nullable.
 */
class BannerJsonAdapter(moshi: Moshi) : JsonAdapter<Banner>() {
  private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "jpg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "height")

  private val jpgAdapter: JsonAdapter<FixedWidth.FixedWidthUrl?> =
      moshi.adapter(FixedWidth.FixedWidthUrl::class.java, emptySet(), "jpg")

  @Volatile
  private var constructorRef: Constructor<Banner>? = null

  public override fun fromJson(reader: JsonReader): Banner {
    var height: Int? = null
    var width: Int? = null
    var jpg: FixedWidth.FixedWidthUrl? = null
    // mask0 starts with all bits set, and reading height, width or jpg clears bit 0, 1 or 2. A key
    // that is present with a JSON null still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          height = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          width = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          jpg = jpgAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all three keys read, mask0 is -1 with its low three bits cleared, so the plain
    // constructor receives every value directly.
    if (mask0 == 0xfffffff8.toInt()) {
      return Banner(
          height = height,
          width = width,
          jpg = jpg
      )
    } else {
      // Otherwise the Kotlin default-arguments constructor is used, looked up once and cached. Two
      // threads may both look it up, and whichever stores last is kept.
      val localConstructor: Constructor<Banner> = this.constructorRef ?:
          Banner::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, FixedWidth.FixedWidthUrl::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The set bits in mask0 mark which parameters take their declared defaults. For example,
      // when only "height" was present, mask0 is 0xfffffffe, so width and jpg use their defaults.
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          height,
          width,
          jpg,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Banner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three names are always written, even when their values are null.
    writer.beginObject()
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("jpg")
    jpgAdapter.toJson(writer, value_.jpg)
    writer.endObject()
  }

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Banner").append(')')
    }
}
