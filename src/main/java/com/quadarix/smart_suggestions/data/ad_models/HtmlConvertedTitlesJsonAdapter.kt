/*
 * Converts HtmlConvertedTitles to and from a JSON object with the keys title, titleLong and
 * subTitle, using one Moshi String adapter for all three. fromJson reads keys in any order, skips
 * unknown ones and records in a bit mask which keys it has seen. It then calls the constructor
 * directly, or, when a key was missing, a default-argument constructor that it finds by reflection
 * once and caches. toJson always writes all three keys in a fixed order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Generated adapter for [HtmlConvertedTitles].
 */
public class HtmlConvertedTitlesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HtmlConvertedTitles>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "titleLong", "subTitle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  @Volatile
  private var constructorRef: Constructor<HtmlConvertedTitles>? = null

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("HtmlConvertedTitles").append(')')
  }

  public override fun fromJson(reader: JsonReader): HtmlConvertedTitles {
    var title: String? = null
    var titleLong: String? = null
    var subTitle: String? = null
    // Bit i stays 1 while key i is still unseen. The Kotlin default-argument constructor reads
    // these bits and uses the declared defaults for exactly those parameters.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader)
          // A JSON null still clears the bit, so an explicit null reaches the constructor as null
          // instead of being replaced by a default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          titleLong = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          subTitle = stringAdapter.fromJson(reader)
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
    // 0xfffffff8 means the low three bits are clear, so every key was present. For example, JSON
    // with only title leaves 0xfffffffe, so the reflected path runs with bits 1 and 2 set, and
    // titleLong and subTitle take their declared defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return HtmlConvertedTitles(
        title = title,
        titleLong = titleLong,
        subTitle = subTitle
      )
    }
    val localConstructor: Constructor<HtmlConvertedTitles> = this.constructorRef ?:
        HtmlConvertedTitles::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        kotlin.jvm.internal.DefaultConstructorMarker::class.java).also {
        // The lookup is stored so that later calls with missing keys reuse it.
        this.constructorRef = it }
    return localConstructor.newInstance(
        title,
        titleLong,
        subTitle,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HtmlConvertedTitles?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("titleLong")
    stringAdapter.toJson(writer, value_.titleLong)
    writer.name("subTitle")
    stringAdapter.toJson(writer, value_.subTitle)
    writer.endObject()
  }
}
