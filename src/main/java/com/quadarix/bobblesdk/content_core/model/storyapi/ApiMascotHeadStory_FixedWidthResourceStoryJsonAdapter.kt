/*
 * Converts JSON objects to and from FixedWidthResourceStory. height and width are required
 * integers, and the five media entries (gif, png, jpg, webp, mp4) are read through the adapter
 * Moshi supplies for FixedWidthUrlStory. fromJson gathers keys in any order and records in a bit
 * mask which media keys appeared. It builds the object directly only when all five were seen;
 * otherwise it calls the cached default-argument constructor, so the missing entries take their
 * defaults. toJson writes all seven keys back in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.model.storyapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory.FixedWidthResourceStory
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory
import java.lang.reflect.Constructor

class ApiMascotHeadStory_FixedWidthResourceStoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<FixedWidthResourceStory>() {
    /**
     * The order must match the indices handled in fromJson, with 0 for height through 6 for mp4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("height", "width", "gif", "png", "jpg", "webp", "mp4")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "height"
    )

    /**
     * One nullable adapter serves all five media keys, so a JSON null for any of them is kept as
     * null rather than rejected.
     */
    private val nullableFixedWidthUrlStoryAdapter: JsonAdapter<FixedWidthUrlStory?> = moshi.adapter(
        FixedWidthUrlStory::class.java, emptySet(), "gif"
    )

    /**
     * Caches the default-argument constructor, which is looked up on the first read that lacks any
     * media key.
     */
    @Volatile
    private var constructorRef: Constructor<FixedWidthResourceStory>? = null
    override fun fromJson(reader: JsonReader): FixedWidthResourceStory? {
        var height: Int? = null
        var width: Int? = null
        var gif: FixedWidthUrlStory? = null
        var png: FixedWidthUrlStory? = null
        var jpg: FixedWidthUrlStory? = null
        var webp: FixedWidthUrlStory? = null
        var mp4: FixedWidthUrlStory? = null
        // Bits 2 to 6 stand for gif, png, jpg, webp and mp4. Reading a key clears its bit even
        // when its value is null, while the bits for height and width are never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    height = intAdapter.fromJson(reader)
                    if (height == null) {
                        throw unexpectedNull("height", "height", reader)
                    }
                }

                1 -> {
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw unexpectedNull("width", "width", reader)
                    }
                }

                2 -> {
                    gif = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
                    // 0xfffffffb clears bit 2 (value 4), and the following branches clear 8, 16,
                    // 32 and 64 in turn.
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    png = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    jpg = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    webp = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    mp4 = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffff83 is -1 with bits 2 to 6 cleared (-1 and not 0x7C), meaning every media key was
        // seen. Example: JSON with only gif and png gives 0xfffffff3, so the else branch runs with
        // bits 4, 5 and 6 set, and jpg, webp and mp4 take their defaults.
        if (mask == 0xffffff83.toInt()) {
            // All parameters of the primary constructor are provided
            return FixedWidthResourceStory(
                height = height ?: throw missingProperty("height", "height", reader),
                width = width ?: throw missingProperty("width", "width", reader),
                gif = gif,
                png = png,
                jpg = jpg,
                webp = webp,
                mp4 = mp4
            )
        } else {
            // Reflectively invoke the synthetic primary constructor that has the default arguments
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter list mirrors the seven properties, followed by the mask int and
                // the marker type that the Kotlin default-argument constructor expects.
                localConstructor = FixedWidthResourceStory::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    FixedWidthUrlStory::class.java,
                    FixedWidthUrlStory::class.java,
                    FixedWidthUrlStory::class.java,
                    FixedWidthUrlStory::class.java,
                    FixedWidthUrlStory::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            // height and width are checked on this path too, so a missing dimension fails
            // whichever path is taken.
            return localConstructor!!.newInstance(
                height ?: throw missingProperty("height", "height", reader),
                width ?: throw missingProperty("width", "width", reader),
                gif,
                png,
                jpg,
                webp,
                mp4,
                mask, // bits of the parameters to fill with defaults
                null // default constructor marker
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FixedWidthResourceStory?) {
        // Null values are refused, so writing one needs the adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All seven keys are written in the same order as the options list, including media
        // entries whose value is null.
        writer.beginObject()
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("gif")
        nullableFixedWidthUrlStoryAdapter.toJson(writer, value.gif)
        writer.name("png")
        nullableFixedWidthUrlStoryAdapter.toJson(writer, value.png)
        writer.name("jpg")
        nullableFixedWidthUrlStoryAdapter.toJson(writer, value.jpg)
        writer.name("webp")
        nullableFixedWidthUrlStoryAdapter.toJson(writer, value.webp)
        writer.name("mp4")
        nullableFixedWidthUrlStoryAdapter.toJson(writer, value.mp4)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(64) {
            append("GeneratedJsonAdapter(").append("ApiMascotHeadStory.FixedWidthResourceStory")
                .append(')')
        }
    }
}
