/*
 * Reads and writes LoggingDetails as a JSON object with four numeric keys, using one shared Int
 * adapter and one shared Long adapter from Moshi. While reading, a bit mask records which keys
 * appeared. If all four appeared, the primary constructor is called directly. Otherwise a
 * default-argument constructor, found by reflection and cached, receives the mask so the class
 * defaults fill the gaps. Writing always emits all four keys, so its output takes the direct path
 * when read back.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class LoggingDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoggingDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("minimumNumActivities", "requestIntervalSeconds",
            "backOffDelaySeconds", "maxRetryCount")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "minimumNumActivities")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "requestIntervalSeconds")

    /**
     * Cached default-argument constructor. It is volatile so other threads see it, and a race
     * between threads can only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LoggingDetails>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LoggingDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): LoggingDetails {
        var _reader: JsonReader = reader
        reader.beginObject()
        // Zero placeholders for absent keys are passed to the default-argument constructor, which
        // replaces them with the class defaults.
        var minimumNumActivities: Int? = 0
        var requestIntervalSeconds: Long? = 0L
        var backOffDelaySeconds: Long? = 0L
        var maxRetryCount: Int? = 0
        // All bits start set. Bits 0 to 3 stand for the four keys in options order, and each bit
        // is cleared when its key is read.
        var _mask0 = -1
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> {
                    minimumNumActivities = intAdapter.fromJson(_reader) ?: throw unexpectedNull("minimumNumActivities",
                            "minimumNumActivities", _reader)
                    _mask0 = _mask0 and 1.inv()
                }
                1 -> {
                    requestIntervalSeconds = longAdapter.fromJson(_reader) ?: throw unexpectedNull("requestIntervalSeconds",
                            "requestIntervalSeconds", _reader)
                    _mask0 = _mask0 and 2.inv()
                }
                2 -> {
                    backOffDelaySeconds = longAdapter.fromJson(_reader) ?: throw unexpectedNull("backOffDelaySeconds",
                            "backOffDelaySeconds", _reader)
                    _mask0 = _mask0 and 4.inv()
                }
                3 -> {
                    maxRetryCount = intAdapter.fromJson(_reader) ?: throw unexpectedNull("maxRetryCount",
                            "maxRetryCount", _reader)
                    _mask0 = _mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // -16 means bits 0 to 3 are all cleared, so every key was present. For example, with only
        // minimumNumActivities and maxRetryCount present the mask is -1 and ~1 and ~8 = -10. That
        // leaves bits 1 and 2 set, so requestIntervalSeconds becomes 30 and backOffDelaySeconds
        // becomes 5.
        return if (_mask0 == -16) {
            LoggingDetails(
                minimumNumActivities = minimumNumActivities as Int,
                requestIntervalSeconds = requestIntervalSeconds as Long,
                backOffDelaySeconds = backOffDelaySeconds as Long,
                maxRetryCount = maxRetryCount as Int
            )
        } else {
            // The parameter list is the four fields, then the Int mask, then the marker type. The
            // lookup runs only while constructorRef is still unset.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<LoggingDetails> =
                this.constructorRef ?:
            LoggingDetails::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            localConstructor.newInstance(minimumNumActivities, requestIntervalSeconds, backOffDelaySeconds,
                    maxRetryCount, _mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LoggingDetails?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("minimumNumActivities")
        intAdapter.toJson(writer, value.minimumNumActivities)
        writer.name("requestIntervalSeconds")
        longAdapter.toJson(writer, value.requestIntervalSeconds)
        writer.name("backOffDelaySeconds")
        longAdapter.toJson(writer, value.backOffDelaySeconds)
        writer.name("maxRetryCount")
        intAdapter.toJson(writer, value.maxRetryCount)
        writer.endObject()
    }
}
