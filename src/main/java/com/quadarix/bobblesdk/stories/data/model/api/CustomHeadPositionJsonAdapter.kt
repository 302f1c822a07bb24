/*
 * Moshi adapter for CustomHeadPosition, which has a defaulted angle. fromJson tracks in a bitmask
 * whether "angle" appeared. If it did, the adapter calls the normal constructor with all four
 * values. If not, it calls Kotlin's synthetic defaults constructor, found once by reflection and
 * cached, so the class's own default applies. height, x and y are required either way. toJson
 * always writes all four keys.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomHeadPositionJsonAdapter(moshi: Moshi) : JsonAdapter<CustomHeadPosition>() {

    /**
     * Indices 0 to 3 here match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("angle", "height", "x", "y")

    /**
     * One primitive Int adapter is shared by all four fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "angle")

    override fun toString(): String = "GeneratedJsonAdapter(${"CustomHeadPosition"})"

    /**
     * The reflected defaults constructor is cached. Volatile makes a value stored by one thread
     * visible to others, and threads that race here each do the lookup.
     */
    @Volatile private var constructorRef: Constructor<CustomHeadPosition>? = null

    override fun fromJson(reader: JsonReader): CustomHeadPosition {
        // angle starts at 0 rather than null, so it is never null when it reaches either
        // constructor.
        var angle: Int? = 0
        var height: Int? = null
        var x: Int? = null
        var y: Int? = null

        reader.beginObject()
        // Bit 0 stays set while "angle" is absent, so its default value applies
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    angle = intAdapter.fromJson(reader)
                    if (angle == null) throw Util.unexpectedNull("angle", "angle", reader)
                    // Only bit 0 is cleared. -1 is 0xFFFFFFFF, and ANDing it with 0xFFFFFFFE gives
                    // 0xFFFFFFFE, which is the value the check after the loop tests for.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    height = intAdapter.fromJson(reader)
                    if (height == null) throw Util.unexpectedNull("height", "height", reader)
                }
                2 -> {
                    x = intAdapter.fromJson(reader)
                    if (x == null) throw Util.unexpectedNull("x", "x", reader)
                }
                3 -> {
                    y = intAdapter.fromJson(reader)
                    if (y == null) throw Util.unexpectedNull("y", "y", reader)
                }
            }
        }
        reader.endObject()

        // All parameters were read: use the primary constructor
        if (mask == 0xFFFFFFFE.toInt()) {
            // angle!! cannot fail because it starts at 0 and a null read throws. Missing required
            // keys are thrown as missing properties.
            return CustomHeadPosition(
                angle = angle!!,
                height = height ?: throw Util.missingProperty("height", "height", reader),
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
            )
        }

        // Otherwise go through the synthetic defaults constructor with the mask
        val localConstructor = constructorRef ?: CustomHeadPosition::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // The arguments are the four ints, then the mask, then a null marker. Bit 0 still set
        // tells the constructor to ignore the 0 passed for angle and use the class default. For
        // {"height":5,"x":1,"y":2}, the mask stays -1 and this path runs.
        return localConstructor.newInstance(
            angle,
            height ?: throw Util.missingProperty("height", "height", reader),
            x ?: throw Util.missingProperty("x", "x", reader),
            y ?: throw Util.missingProperty("y", "y", reader),
            mask,
            null,
        )
    }

    /**
     * angle is written even when it equals its default, so output always has all four keys.
     */
    override fun toJson(writer: JsonWriter, obj: CustomHeadPosition?) {
        if (obj == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("angle")
        intAdapter.toJson(writer, obj.angle)
        writer.name("height")
        intAdapter.toJson(writer, obj.height)
        writer.name("x")
        intAdapter.toJson(writer, obj.x)
        writer.name("y")
        intAdapter.toJson(writer, obj.y)
        writer.endObject()
    }
}
