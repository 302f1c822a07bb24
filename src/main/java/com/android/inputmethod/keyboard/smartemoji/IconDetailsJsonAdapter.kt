/*
 * Converts IconDetails to and from JSON with Moshi. Each position in the names table matches one
 * branch of the when in fromJson. Each value type has its own delegate adapter, looked up once
 * when this adapter is built and shared by every field of that type. Reading skips unknown keys
 * and leaves missing ones null, so it never fails because a field is absent. Writing emits all
 * nine keys in the same fixed order.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.moshi.HexColor

class IconDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<IconDetails>() {
    /**
     * selectName returns a name's position in this list, so any change to the order must also
     * change the index branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "backgroundColor",
        "height",
        "width",
        "radius",
        "bottomMargin",
        "horizontalMargin",
        "position",
        "appearanceDelayInMs",
        "contentVisibility"
    )
    /**
     * Carries the HexColor qualifier, so backgroundColor uses whatever adapter Moshi has for that
     * annotation and not the plain Int adapter.
     */
    private val nullableIntAtHexColorAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        setOf(HexColor()), "backgroundColor"
    )
    /**
     * Shared by height and width.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "height")
    /**
     * Shared by radius, bottomMargin and horizontalMargin.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(), "radius"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "position")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(), "appearanceDelayInMs"
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "contentVisibility"
    )

    override fun toString(): String {
        // Gives "GeneratedJsonAdapter(IconDetails)"; 33 only sets the builder's starting size.
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("IconDetails").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): IconDetails {
        // Every field starts null, so any key missing from the object stays null in the result.
        var backgroundColor: Int? = null
        var height: Int? = null
        var width: Int? = null
        var radius: Float? = null
        var bottomMargin: Float? = null
        var horizontalMargin: Float? = null
        var position: String? = null
        var appearanceDelayInMS: Long? = null
        var contentVisibility: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the matching index, or -1 for a name not in the table; on -1 the name has
            // not been consumed yet.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped to keep the reader aligned on
                    // the next pair.
                    reader.skipName()
                    reader.skipValue()
                }

                // If a key appears twice, the later value overwrites the earlier one.
                0 -> backgroundColor = nullableIntAtHexColorAdapter.fromJson(reader)
                1 -> height = nullableIntAdapter.fromJson(reader)
                2 -> width = nullableIntAdapter.fromJson(reader)
                3 -> radius = nullableFloatAdapter.fromJson(reader)
                4 -> bottomMargin = nullableFloatAdapter.fromJson(reader)
                5 -> horizontalMargin = nullableFloatAdapter.fromJson(reader)
                6 -> position = nullableStringAdapter.fromJson(reader)
                7 -> appearanceDelayInMS = nullableLongAdapter.fromJson(reader)
                8 -> contentVisibility = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No field is required, so building the object cannot fail for lack of data.
        return IconDetails(
            backgroundColor = backgroundColor,
            height = height,
            width = width,
            radius = radius,
            bottomMargin = bottomMargin,
            horizontalMargin = horizontalMargin,
            position = position,
            appearanceDelayInMs = appearanceDelayInMS,
            contentVisibility = contentVisibility
        )
    }

    override fun toJson(writer: JsonWriter, value_: IconDetails?) {
        // This adapter refuses a null object; callers who need null must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key order matches the names table; each value is written by the same delegate that reads
        // it.
        writer.beginObject()
        writer.name("backgroundColor")
        nullableIntAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("radius")
        nullableFloatAdapter.toJson(writer, value_.radius)
        writer.name("bottomMargin")
        nullableFloatAdapter.toJson(writer, value_.bottomMargin)
        writer.name("horizontalMargin")
        nullableFloatAdapter.toJson(writer, value_.horizontalMargin)
        writer.name("position")
        nullableStringAdapter.toJson(writer, value_.position)
        writer.name("appearanceDelayInMs")
        nullableLongAdapter.toJson(writer, value_.appearanceDelayInMs)
        writer.name("contentVisibility")
        nullableBooleanAdapter.toJson(writer, value_.contentVisibility)
        writer.endObject()
    }
}
