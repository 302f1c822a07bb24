/*
 * Converts CustomTextPosition to and from a JSON object with six integer keys. fromJson walks the
 * object once, matching keys through the options table, and records in a bitmask whether angle was
 * seen. That mask picks between the plain constructor and a default-arguments constructor found by
 * reflection, which is looked up once and kept in constructorRef. toJson writes all six keys in a
 * fixed order through the one shared int adapter.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class CustomTextPositionJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomTextPosition>() {

    /**
     * The order of these keys fixes the indexes that selectName returns and the when branches
     * below test, so reordering the names means renumbering the branches.
     */
    private val options = JsonReader.Options.of("originalHeight",
        "originalWidth", "angle", "width", "x", "y")

    /**
     * One Int adapter is shared by all six fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "originalHeight")

    @Volatile
    private var constructorRef: Constructor<CustomTextPosition>? = null

    override fun fromJson(reader: JsonReader): CustomTextPosition {
        var originalHeight: Int? = null
        var originalWidth: Int? = null
        // angle starts at 0 only as a placeholder argument; when the key is absent, the defaults
        // constructor replaces it with the class's own default.
        var angle: Int? = 0
        var width: Int? = null
        var x: Int? = null
        var y: Int? = null
        // Bit 2 (0x4) stands for angle, the third constructor parameter; all bits start set,
        // meaning every defaultable parameter is still missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input is read again, so its last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    originalHeight = intAdapter.fromJson(reader)
                    if (originalHeight == null) {
                        throw Util.unexpectedNull("originalHeight",
                            "originalHeight", reader)
                    }
                }
                1 -> {
                    originalWidth = intAdapter.fromJson(reader)
                    if (originalWidth == null) {
                        throw Util.unexpectedNull("originalWidth",
                            "originalWidth", reader)
                    }
                }
                2 -> {
                    angle = intAdapter.fromJson(reader)
                    if (angle == null) {
                        throw Util.unexpectedNull("angle", "angle",
                            reader)
                    }

                    // Clearing bit 2 records that angle was supplied, e.g. -1 becomes -5, which is
                    // 0x00000004.inv().
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw Util.unexpectedNull("width", "width",
                            reader)
                    }
                }
                4 -> {
                    x = intAdapter.fromJson(reader)
                    if (x == null) {
                        throw Util.unexpectedNull("x", "x", reader)
                    }
                }
                5 -> {
                    y = intAdapter.fromJson(reader)
                    if (y == null) {
                        throw Util.unexpectedNull("y", "y", reader)
                    }
                }
            }
        }
        reader.endObject()
        // The mask equals exactly ~4 only when angle was present, so the regular constructor can
        // be called; any required key still missing throws a missing-property error.
        if (mask0 == 0x00000004.inv()) {
            return CustomTextPosition(
                originalHeight = originalHeight ?: throw Util.missingProperty("originalHeight",
                    "originalHeight", reader),
                originalWidth = originalWidth ?: throw Util.missingProperty("originalWidth",
                    "originalWidth", reader),
                angle = angle!!,
                width = width ?: throw Util.missingProperty("width", "width", reader),
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader)
            )
        } else {
            // Without angle, the defaults constructor is used: it takes the six values, the mask
            // and a null marker, and substitutes the class default wherever a bit is set.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: CustomTextPosition::class.java.getDeclaredConstructor(Int::class.java,
                Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // Required keys are still checked here before the reflective call; mask0 is -1 at this
            // point.
            return localConstructor.newInstance(
                originalHeight ?: throw Util.missingProperty("originalHeight", "originalHeight",
                    reader),
            originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader),
            angle,
            width ?: throw Util.missingProperty("width", "width", reader),
            x ?: throw Util.missingProperty("x", "x", reader),
            y ?: throw Util.missingProperty("y", "y", reader),
                mask0,
                null
                )
        }
    }

    /**
     * Writes every field, including angle when it holds the default, so the output always has all
     * six keys; a null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CustomTextPosition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("originalHeight")
        intAdapter.toJson(writer, value_.originalHeight)
        writer.name("originalWidth")
        intAdapter.toJson(writer, value_.originalWidth)
        writer.name("angle")
        intAdapter.toJson(writer, value_.angle)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("x")
        intAdapter.toJson(writer, value_.x)
        writer.name("y")
        intAdapter.toJson(writer, value_.y)
        writer.endObject()
    }

    /**
     * Capacity 40 is the exact length of the result: 21 + 18 + 1 characters.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CustomTextPosition").append(')')
    }
}
