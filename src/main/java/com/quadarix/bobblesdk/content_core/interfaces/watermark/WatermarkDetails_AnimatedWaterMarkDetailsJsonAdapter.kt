/*
 * Converts between JSON objects and `WatermarkDetails.AnimatedWaterMarkDetails`, with one adapter
 * per value type, including a list adapter for the `timeline` array. Five fields are constructor
 * arguments and must be present and non-null. The other four are properties assigned after
 * construction: the two booleans keep their current value when absent, and the two nullable fields
 * accept an explicit null. Reading accepts keys in any order and skips unknown ones, while writing
 * emits all nine names in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

public class WatermarkDetails_AnimatedWaterMarkDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkDetails.AnimatedWaterMarkDetails>() {
    override fun toString(): String =
        buildString(63) { append("GeneratedJsonAdapter("); append("WatermarkDetails.AnimatedWaterMarkDetails"); append(')') }
    /**
     * The JSON key `"z-index"` (index 4) maps to the Kotlin property `zIndex`. The index order
     * must match the `when` branches in `fromJson`.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("path", "timeline", "type", "url", "z-index", "fallBackResource", "useCache", "usedFallBackResource", "waterMarkPath")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "path")

    /**
     * `newParameterizedType` builds the `List<Timeline>` type. Moshi can then supply a list
     * adapter that reads each element with the `Timeline` adapter known to this `Moshi` instance.
     */
    private val listOfTimelineAdapter: JsonAdapter<List<Timeline>> = moshi.adapter(Types.newParameterizedType(List::class.java, Timeline::class.java), emptySet(), "timeline")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "zIndex")

    /**
     * The boxed `Integer` type is requested so that this adapter can carry a null value for
     * `fallBackResource`.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "fallBackResource")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "useCache")

    /**
     * Uses the same `String` type as `stringAdapter`, but a null result is kept, so a JSON null
     * reaches `waterMarkPath` instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "waterMarkPath")

    override fun fromJson(reader: JsonReader): WatermarkDetails.AnimatedWaterMarkDetails {
        var path: String? = null
        var timeline: List<Timeline>? = null
        var type: String? = null
        var url: String? = null
        var zIndex: Float? = null
        var fallBackResource: Int? = null
        // `useCache` and `usedFallBackResource` are non-nullable on the built object, so null here
        // only means the key was absent.
        var useCache: Boolean? = null
        var usedFallBackResource: Boolean? = null
        var waterMarkPath: String? = null
        // Nullable properties are only applied when present in the JSON, so absent ones keep their defaults
        var fallBackResource_set = false
        var waterMarkPath_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
                }
                1 -> {
                    timeline = listOfTimelineAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeline", "timeline", reader)
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                3 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                }
                4 -> {
                    // The error reports the property name `zIndex` and the JSON key `"z-index"`
                    // separately.
                    zIndex = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zIndex", "z-index", reader)
                }
                5 -> {
                    // Null is accepted here. The flag records that the key was present, so
                    // `{"fallBackResource":null}` overwrites the default with null, while a
                    // missing key leaves the default untouched.
                    fallBackResource = nullableIntAdapter.fromJson(reader)
                    fallBackResource_set = true
                }
                6 -> {
                    useCache = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useCache", "useCache", reader)
                }
                7 -> {
                    usedFallBackResource = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usedFallBackResource", "usedFallBackResource", reader)
                }
                8 -> {
                    waterMarkPath = nullableStringAdapter.fromJson(reader)
                    waterMarkPath_set = true
                }
            }
        }
        reader.endObject()
        // Only these five constructor parameters are required. For example, input without `"url"`
        // throws `missingProperty` naming `"url"`, even if every other key is present.
        return WatermarkDetails.AnimatedWaterMarkDetails(
                path = path ?: throw Util.missingProperty("path", "path", reader),
                timeline = timeline ?: throw Util.missingProperty("timeline", "timeline", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                zIndex = zIndex ?: throw Util.missingProperty("zIndex", "z-index", reader)
        ).apply {
            if (fallBackResource_set) {
                this.fallBackResource = fallBackResource
            }
            // When the key was absent, the property is assigned its own current value, which
            // leaves the constructor default unchanged. A JSON null for this key has already
            // thrown inside the loop.
            this.useCache = useCache ?: this.useCache
            this.usedFallBackResource = usedFallBackResource ?: this.usedFallBackResource
            if (waterMarkPath_set) {
                this.waterMarkPath = waterMarkPath
            }
        }
    }
    override fun toJson(writer: JsonWriter, value_: WatermarkDetails.AnimatedWaterMarkDetails?) {
        // A null object cannot be written here. Callers that may hold null must wrap this adapter
        // with `nullSafe()`.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("timeline")
        listOfTimelineAdapter.toJson(writer, value_.timeline)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        // The field is written under `"z-index"`, the same key `fromJson` reads, so `zIndex`
        // survives a write-then-read round trip.
        writer.name("z-index")
        floatAdapter.toJson(writer, value_.zIndex)
        writer.name("fallBackResource")
        // `fallBackResource` may be null, and it goes through the nullable adapter rather than a
        // primitive one, so writing null does not throw.
        nullableIntAdapter.toJson(writer, value_.fallBackResource)
        writer.name("useCache")
        booleanAdapter.toJson(writer, value_.useCache)
        writer.name("usedFallBackResource")
        booleanAdapter.toJson(writer, value_.usedFallBackResource)
        writer.name("waterMarkPath")
        nullableStringAdapter.toJson(writer, value_.waterMarkPath)
        writer.endObject()
    }
}
