package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads and writes [Deeplink] strings as plain strings, whatever their source, for data stored on
 * the device.
 */
open class DeeplinkLocalAdapter : JsonAdapter.Factory {

  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    if (Types.getRawType(type) != String::class.java) return null
    val deeplink = annotations.firstOrNull { it is Deeplink } as Deeplink? ?: return null
    val delegate = moshi.adapter<String>(String::class.java).nullSafe()
    return object : JsonAdapter<String>() {
      override fun fromJson(reader: JsonReader): String? =
        delegate.fromJson(reader)?.also { onRead(it, deeplink.source) }

      override fun toJson(writer: JsonWriter, value: String?) = delegate.toJson(writer, value)
    }
  }

  /** Called with each deeplink that is read; nothing to do for local data. */
  protected open fun onRead(deeplink: String, source: String) {}
}
