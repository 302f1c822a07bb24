/*
 * Converts ContentEvent to and from JSON with keys eventName, eventMeta, eventTimestamp and
 * eventId. fromJson records in a bit mask which defaulted parameters appeared. It then calls the
 * primary constructor if both did, or else the Kotlin defaults constructor, found once by
 * reflection, so absent fields get their declared defaults.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ContentEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentEvent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("eventName", "eventMeta",
            "eventTimestamp", "eventId")

    /**
     * Serves both eventName and eventId, since both are non-null Strings.
     */
    private val eventNameAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "eventName")

    private val eventMetaAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "eventMeta")

    private val eventTimestampAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "eventTimestamp")

    @Volatile
    private var constructorRef: Constructor<ContentEvent>? = null

    public override fun fromJson(reader: JsonReader): ContentEvent {
        var eventName: String? = null
        var eventMeta: String? = null
        // 0L is only a placeholder passed when the key is absent; the set mask bit makes the
        // constructor use its declared default instead.
        var eventTimestamp: Long? = 0L
        var eventId: String? = null
        // Bit i stands for constructor parameter i; -1 sets every bit, meaning use the default,
        // and each present defaulted key clears its bit (2 for eventTimestamp, 3 for eventId).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventName = eventNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventName",
                        "eventName", reader)
                // eventMeta has no default, so absent or null it stays null and needs no mask bit.
                1 -> eventMeta = eventMetaAdapter.fromJson(reader)
                2 -> {
                    eventTimestamp = eventTimestampAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("eventTimestamp", "eventTimestamp", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    eventId = eventNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId",
                            "eventId", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared, so both were read and the casts below hold.
        // JSON with only eventName and eventTimestamp leaves 0xfffffffb and goes the reflective
        // way.
        if (mask0 == 0xfffffff3.toInt()) {
            // All parameters with defaults are provided, invoke the constructor directly
            return ContentEvent(
                    eventName = eventName ?: throw Util.missingProperty("eventName", "eventName",
                    reader),
                    eventMeta = eventMeta,
                    eventTimestamp = eventTimestamp!!,
                    eventId = eventId as String)
        }
        // Signature is the four properties, then the int mask and a marker argument that is passed
        // as null.
        val localConstructor = this.constructorRef ?:
                ContentEvent::class.java.getDeclaredConstructor(String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // With bit 3 still set, the null eventId passed here is ignored and a new random UUID is
        // used; a missing eventName still throws missingProperty.
        return localConstructor.newInstance(
                eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
                eventMeta,
                eventTimestamp,
                eventId,
                mask0,
                null)
    }

    public override fun toJson(writer: JsonWriter, value_: ContentEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventName")
        eventNameAdapter.toJson(writer, value_.eventName)
        writer.name("eventMeta")
        eventMetaAdapter.toJson(writer, value_.eventMeta)
        writer.name("eventTimestamp")
        eventTimestampAdapter.toJson(writer, value_.eventTimestamp)
        writer.name("eventId")
        eventNameAdapter.toJson(writer, value_.eventId)
        writer.endObject()
    }

    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ContentEvent").append(')') }
}
