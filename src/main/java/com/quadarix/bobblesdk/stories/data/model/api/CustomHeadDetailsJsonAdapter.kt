/*
 * Moshi adapter for CustomHeadDetails. fromJson reads the object's keys in any order into nullable
 * locals, skips unknown keys, and then builds the object. The four id fields may be absent or
 * null. originalHeight, originalWidth and position must be present and non-null, and each failure
 * is reported in its own way. toJson writes all seven keys in one fixed order. It uses the same
 * shared sub-adapters, and positions are delegated to the CustomHeadPosition adapter that Moshi
 * resolves.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomHeadDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CustomHeadDetails>() {

    /**
     * The indices 0 to 6 in fromJson follow this order, so reordering these names without changing
     * the branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "wigId",
        "accessoryIds",
        "expressionId",
        "headType",
        "originalHeight",
        "originalWidth",
        "position",
    )

    /**
     * One nullable Int adapter serves all three optional ids: wigId, expressionId and headType.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "wigId")
    private val nullableListAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "accessoryIds")
    /**
     * This adapter is for the primitive Int type and is used for both required size fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "originalHeight")
    private val positionAdapter: JsonAdapter<CustomHeadPosition> = moshi.adapter(CustomHeadPosition::class.java, emptySet(), "position")

    override fun toString(): String = "GeneratedJsonAdapter(${"CustomHeadDetails"})"

    override fun fromJson(reader: JsonReader): CustomHeadDetails {
        var wigId: Int? = null
        var accessoryIds: List<Int>? = null
        var expressionId: Int? = null
        var headType: Int? = null
        // The required fields are nullable locals so that after the loop a null here means the key
        // never appeared.
        var originalHeight: Int? = null
        var originalWidth: Int? = null
        var position: CustomHeadPosition? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> wigId = nullableIntAdapter.fromJson(reader)
                1 -> accessoryIds = nullableListAdapter.fromJson(reader)
                2 -> expressionId = nullableIntAdapter.fromJson(reader)
                3 -> headType = nullableIntAdapter.fromJson(reader)
                4 -> {
                    originalHeight = intAdapter.fromJson(reader)
                    // An explicit null is reported as an unexpected null, while a key that never
                    // appears is caught below as a missing property.
                    if (originalHeight == null) throw Util.unexpectedNull("originalHeight", "originalHeight", reader)
                }
                5 -> {
                    originalWidth = intAdapter.fromJson(reader)
                    if (originalWidth == null) throw Util.unexpectedNull("originalWidth", "originalWidth", reader)
                }
                6 -> {
                    position = positionAdapter.fromJson(reader)
                    if (position == null) throw Util.unexpectedNull("position", "position", reader)
                }
            }
        }
        reader.endObject()

        // These checks run only after endObject, so one absent required key fails the whole
        // object. An example is {"originalWidth":10,"position":{...}} with no originalHeight.
        if (originalHeight == null) throw Util.missingProperty("originalHeight", "originalHeight", reader)
        if (originalWidth == null) throw Util.missingProperty("originalWidth", "originalWidth", reader)
        if (position == null) throw Util.missingProperty("position", "position", reader)

        // Optional ids that were absent stay null, and a repeated key keeps the last value read.
        return CustomHeadDetails(
            wigId = wigId,
            accessoryIds = accessoryIds,
            expressionId = expressionId,
            headType = headType,
            originalHeight = originalHeight,
            originalWidth = originalWidth,
            position = position,
        )
    }

    override fun toJson(writer: JsonWriter, obj: CustomHeadDetails?) {
        if (obj == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call. Null ids go to the nullable adapter, which writes a
        // JSON null value.
        writer.beginObject()
        writer.name("wigId")
        nullableIntAdapter.toJson(writer, obj.wigId)
        writer.name("accessoryIds")
        nullableListAdapter.toJson(writer, obj.accessoryIds)
        writer.name("expressionId")
        nullableIntAdapter.toJson(writer, obj.expressionId)
        writer.name("headType")
        nullableIntAdapter.toJson(writer, obj.headType)
        writer.name("originalHeight")
        intAdapter.toJson(writer, obj.originalHeight)
        writer.name("originalWidth")
        intAdapter.toJson(writer, obj.originalWidth)
        writer.name("position")
        positionAdapter.toJson(writer, obj.position)
        writer.endObject()
    }
}
