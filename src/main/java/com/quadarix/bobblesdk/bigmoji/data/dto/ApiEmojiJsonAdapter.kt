/*
 * Converts between JSON objects and ApiEmoji for Moshi, reading the emoji and images keys and
 * skipping any other key. fromJson records in a bit mask whether images was present. When it was,
 * it builds the object directly; otherwise it goes through a defaults constructor that is looked
 * up by reflection and then cached. toJson writes both keys back in a fixed order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class ApiEmojiJsonAdapter(moshi: Moshi) : JsonAdapter<ApiEmoji>() {
    /**
     * The position in this list is what selectName returns: 0 for emoji and 1 for images.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("emoji", "images")

    private val emojiAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "emoji")

    private val imagesAdapter: JsonAdapter<List<BaseUpdateData>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            BaseUpdateData::class.java), emptySet(), "images")

    /**
     * Concurrent first calls may each look the constructor up; all lookups yield an equivalent
     * constructor, so whichever write lands is the one kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<ApiEmoji>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiEmoji)"

    override fun fromJson(reader: JsonReader): ApiEmoji {
        var emoji: String? = null
        var images: List<BaseUpdateData>? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> emoji = emojiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji",
                        "emoji", reader)
                1 -> {
                    images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
                            "images", reader)
                    // Clears bit 1 (value 2), the bit for images, which is the second constructor
                    // parameter.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 equals 0xFFFFFFFD only when images was read, and a null images would already have
        // thrown, so the cast holds; {"emoji":"a"} instead leaves mask0 at -1 and takes the
        // reflective branch.
        if (mask0 == 0xFFFFFFFD.toInt()) {
            return ApiEmoji(
                emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                images = images as List<BaseUpdateData>
            )
        } else {
            // Use the synthetic defaults constructor so omitted parameters take their default values
            val localConstructor: Constructor<ApiEmoji> = this.cachedConstructor
                    ?: ApiEmoji::class.java.getDeclaredConstructor(
                    String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.cachedConstructor = it }
            // The set bits in mask0 tell the defaults constructor which parameters to replace with
            // their defaults, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                images,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiEmoji?) {
        // A null value is rejected here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emoji")
        emojiAdapter.toJson(writer, value_.emoji)
        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)
        writer.endObject()
    }
}
