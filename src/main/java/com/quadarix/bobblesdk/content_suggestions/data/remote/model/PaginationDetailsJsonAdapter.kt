/*
 * Converts PaginationDetails to and from JSON with the keys pageSize, enablePlaceholders and
 * prefetchDistance, sharing one Int adapter for both numeric fields. fromJson clears one mask bit
 * for each key it reads. When any key is missing, it calls Kotlin's default-arguments constructor,
 * looked up by reflection once and cached, so absent keys get the class defaults.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class PaginationDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaginationDetails>() {
  @Volatile
  private var constructorRef: Constructor<PaginationDetails>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("pageSize",
      "enablePlaceholders", "prefetchDistance")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "pageSize")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enablePlaceholders")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PaginationDetails").append(')') }

  public override fun fromJson(reader: JsonReader): PaginationDetails {
    // These zero values only fill the slots; when a key is missing its mask bit stays set and the
    // constructor ignores the value.
    var pageSize: Int = 0
    var enablePlaceholders: Boolean = false
    var prefetchDistance: Int = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for any of the three keys throws unexpectedNull instead of falling
          // back to a default.
          pageSize = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("pageSize", "pageSize", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          enablePlaceholders = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enablePlaceholders",
              "enablePlaceholders", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          prefetchDistance = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("prefetchDistance", "prefetchDistance",
              reader)
          mask0 = mask0 and 0x00000004.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared, so this branch runs only when all three keys were
    // read.
    return if (mask0 == 0xfffffff8.toInt()) {
      PaginationDetails(
        pageSize = pageSize,
        enablePlaceholders = enablePlaceholders,
        prefetchDistance = prefetchDistance
      )
    } else {
      // Example: {"pageSize":20} leaves mask0 at 0xfffffffe, so this constructor builds pageSize
      // 20 with enablePlaceholders true and prefetchDistance 3.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<PaginationDetails> = this.constructorRef ?:
          PaginationDetails::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          pageSize,
          enablePlaceholders,
          prefetchDistance,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: PaginationDetails?) {
    // Null input throws; all three fields are written on every call, defaults included.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pageSize")
    intAdapter.toJson(writer, value.pageSize)
    writer.name("enablePlaceholders")
    booleanAdapter.toJson(writer, value.enablePlaceholders)
    writer.name("prefetchDistance")
    intAdapter.toJson(writer, value.prefetchDistance)
    writer.endObject()
  }
}
