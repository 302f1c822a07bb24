/*
 * Converts DumpEntry to and from JSON, nesting the event under an events object rather than
 * flattening it as the Room table does. fromJson tracks only retryHistory in its mask, the one
 * constructor parameter with a default. It sets localId after construction because localId is a
 * body property outside the constructor.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DumpEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DumpEntry>() {
    /**
     * localId at index 3 is read like a property but never passed to the constructor.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uploadType", "retryHistory",
            "events", "localId")

    private val uploadTypeAdapter: JsonAdapter<UploadType> =
        moshi.adapter<UploadType>(UploadType::class.java, emptySet(), "uploadType")

    private val retryHistoryAdapter: JsonAdapter<RetryHistory?> =
        moshi.adapter<RetryHistory?>(RetryHistory::class.java, emptySet(), "retryHistory")

    private val eventsAdapter: JsonAdapter<ContentEvent> =
        moshi.adapter<ContentEvent>(ContentEvent::class.java, emptySet(), "events")

    private val localIdAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "localId")

    @Volatile
    private var constructorRef: Constructor<DumpEntry>? = null

    public override fun fromJson(reader: JsonReader): DumpEntry {
        var uploadType: UploadType? = null
        var retryHistory: RetryHistory? = null
        var events: ContentEvent? = null
        // Stays null when localId is absent, so the entry keeps its initial value 0.
        var localId: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for uploadType, events or localId fails with unexpectedNull; only
                // retryHistory accepts null.
                0 -> uploadType = uploadTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadType",
                        "uploadType", reader)
                1 -> {
                    retryHistory = retryHistoryAdapter.fromJson(reader)
                    // Clearing bit 1 marks retryHistory as present, even when its JSON value is
                    // null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> events = eventsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events",
                        "events", reader)
                3 -> localId = localIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localId",
                        "localId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd means retryHistory was present. JSON with only uploadType and events keeps
        // mask -1 and takes the reflective constructor, which fills retryHistory with its default
        // null.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are provided, invoke the constructor directly
            return DumpEntry(
                    uploadType = uploadType ?: throw Util.missingProperty("uploadType", "uploadType",
                    reader),
                    retryHistory = retryHistory,
                    events = events ?: throw Util.missingProperty("events", "events", reader)).apply {
                        this.localId = localId ?: this.localId
                    }
        }
        // Parameters are uploadType, retryHistory, events, the int mask and a marker passed as
        // null; localId is not among them.
        val localConstructor = this.constructorRef ?:
                DumpEntry::class.java.getDeclaredConstructor(UploadType::class.java, RetryHistory::class.java, ContentEvent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                uploadType ?: throw Util.missingProperty("uploadType", "uploadType", reader),
                retryHistory,
                events ?: throw Util.missingProperty("events", "events", reader),
                mask0,
                null).apply {
                    // Same localId assignment as the direct path, so both paths treat an absent
                    // localId alike.
                    this.localId = localId ?: this.localId
                }
    }

    public override fun toJson(writer: JsonWriter, value_: DumpEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uploadType")
        uploadTypeAdapter.toJson(writer, value_.uploadType)
        writer.name("retryHistory")
        retryHistoryAdapter.toJson(writer, value_.retryHistory)
        writer.name("events")
        eventsAdapter.toJson(writer, value_.events)
        // localId is written too, so serializing and reading back keeps the row id.
        writer.name("localId")
        localIdAdapter.toJson(writer, value_.localId)
        writer.endObject()
    }

    public override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("DumpEntry").append(')') }
}
