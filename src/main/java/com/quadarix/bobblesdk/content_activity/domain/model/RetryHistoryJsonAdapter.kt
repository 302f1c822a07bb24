/*
 * Reads and writes RetryHistory as a JSON object whose retryCount and lastRetryTime keys are both
 * required, with no defaults. Reading matches each key against options, skips unknown keys and
 * lets a repeated key overwrite the earlier value. Writing always emits both keys in a fixed
 * order.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class RetryHistoryJsonAdapter(moshi: Moshi) : JsonAdapter<RetryHistory>() {
    private val options: JsonReader.Options = JsonReader.Options.of("retryCount", "lastRetryTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "retryCount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "lastRetryTime")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RetryHistory").append(')')
    }

    override fun fromJson(reader: JsonReader): RetryHistory {
        var _reader: JsonReader = reader
        reader.beginObject()
        var retryCount: Int? = null
        var lastRetryTime: Long? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // A JSON null for either key fails at once via unexpectedNull, before the
                // remaining keys are read.
                0 -> retryCount = intAdapter.fromJson(_reader) ?: throw unexpectedNull("retryCount", "retryCount", _reader)
                1 -> lastRetryTime = longAdapter.fromJson(_reader) ?: throw unexpectedNull("lastRetryTime", "lastRetryTime", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // A key that never appeared fails here via missingProperty; for example, {"retryCount": 2}
        // alone throws for lastRetryTime.
        return RetryHistory(
            retryCount = retryCount ?: throw missingProperty("retryCount", "retryCount", _reader),
            lastRetryTime = lastRetryTime ?: throw missingProperty("lastRetryTime", "lastRetryTime", _reader)
        )
    }

    /**
     * A null value is rejected; callers that need nulls must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RetryHistory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("retryCount")
        intAdapter.toJson(writer, value.retryCount)
        writer.name("lastRetryTime")
        longAdapter.toJson(writer, value.lastRetryTime)
        writer.endObject()
    }
}
