/*
 * Converts between a JSON object with "click" and "impression" arrays and Trackers, using one
 * Moshi adapter for List<Tracker> for both arrays. fromJson reads the keys in any order, skips
 * unknown ones, and records in a bitmask which fields arrived. That mask decides whether the plain
 * constructor runs or a cached reflective one that fills in defaults. toJson writes both lists
 * back in a fixed order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class TrackersJsonAdapter(moshi: Moshi) : JsonAdapter<Trackers>() {
  private val options: JsonReader.Options = JsonReader.Options.of("click", "impression")

  private val trackerListAdapter: JsonAdapter<List<Tracker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "click")

  /**
   * Cached after the first lookup; a concurrent first call can only resolve the same constructor
   * again.
   */
  @Volatile
  private var constructor: Constructor<Trackers>? = null

  override fun fromJson(reader: JsonReader): Trackers {
    var result: Trackers? = null
    // Every bit starts set, and a bit still set after the loop marks a constructor parameter that
    // was absent from the JSON and must take its default.
    var mask0 = -1
    var click: List<Tracker>? = null
    var impression: List<Tracker>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          click = trackerListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("click", "click",
              reader)
          // Bit 0 stands for click and bit 1 for impression, matching the parameter order of the
          // defaults constructor.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          impression = trackerListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("impression", "impression",
              reader)
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // Both bits cleared means both lists were read. Example: JSON with only "click" leaves mask0
    // at 0xfffffffe, so the else branch runs with impression null and bit 1 set.
    if (mask0 == 0xfffffffc.toInt()
        ) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      result = Trackers(
        click = click as List<Tracker>,
        impression = impression as List<Tracker>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (resolved lazily)
      val localConstructor: Constructor<Trackers> = this.constructor ?:
          Trackers::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructor = it
          }
      result = localConstructor.newInstance(
          click,
          impression,
          mask0,
          null
      )
    }
    return result!!
  }

  override fun toJson(writer: JsonWriter, value_: Trackers?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("click")
    trackerListAdapter.toJson(writer, value_.click)
    writer.name("impression")
    trackerListAdapter.toJson(writer, value_.impression)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Trackers").append(')')
  }
}
