/*
 * Keeps any JSON value as its raw JSON text in StringWrapperPojo, and writes that text back
 * inline.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer

class StringWrapperAdapter {
  @FromJson
  @StringWrapper
  fun fromJson(reader: JsonReader?, delegate: JsonAdapter<Any?>): StringWrapperPojo? {
    // readJsonValue turns the element into maps, lists or primitives, and the delegate serializes
    // them to text: {"a":"b"} becomes StringWrapperPojo("{\"a\":\"b\"}").
    return (delegate.toJson(reader?.readJsonValue()))?.let {
      StringWrapperPojo(it)
    }
  }

  @ToJson
  fun toJson(writer: JsonWriter?, @StringWrapper wrapper: StringWrapperPojo?) {
    // Passing a source writes the text as raw JSON, not as a quoted string.
    writer?.value(Buffer().writeUtf8(wrapper.toString()))
  }

  data class StringWrapperPojo(val data: String) {
    // Written out as the raw JSON it wraps
    override fun toString(): String = data
  }
}
