/*
 * Converts PaginationDetails to and from a JSON object with two integer keys, "firstLoadLimit" and
 * "limit", and one shared Int adapter reads and writes both. Reading tracks the keys it has seen
 * in a bit mask and calls the primary constructor only when both are present. Otherwise it passes
 * the mask to a cached reflected constructor so that the class's defaults replace the missing
 * values. Writing always emits both keys.
 */
package com.lorlemex.keyboard.cre

import com.lorlemex.keyboard.cre.CreUiSettings.CreOtfModeSettings.PaginationDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Collections
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CreUiSettings_CreOtfModeSettings_PaginationDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaginationDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "firstLoadLimit", "limit"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, Collections.emptySet(),
            "firstLoadLimit")

    @Volatile
    private var cachedConstructor: Constructor<PaginationDetails>? = null

    override fun fromJson(reader: JsonReader): PaginationDetails {
        // The zeros are placeholders: when a key is missing, its mask bit stays set and the
        // defaults constructor ignores the 0 passed for it.
        var firstLoadLimit = 0
        var limit = 0
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognised key is skipped together with its value, so extra fields in
                    // the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for either number throws instead of falling back to a default.
                    firstLoadLimit = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("firstLoadLimit", "firstLoadLimit", reader)
                    mask = mask and 0x01.inv()
                }

                1 -> {
                    limit = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask = mask and 0x02.inv()
                }
            }
        }
        reader.endObject()
        if (mask == 0xfffffffc.toInt()) {
            return PaginationDetails(firstLoadLimit, limit)
        } else {
            // Example: {"limit":20} clears only bit 1, which gives mask -3. Bit 0 is still set, so
            // the constructor uses the declared default for firstLoadLimit. The constructor found
            // here is cached, and later incomplete objects reuse it.
            val localConstructor: Constructor<PaginationDetails> =
                this.cachedConstructor ?: PaginationDetails::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )!!.also { this.cachedConstructor = it }
            return localConstructor.newInstance(
                firstLoadLimit,
                limit,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaginationDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstLoadLimit")
        intAdapter.toJson(writer, (value_.firstLoadLimit))
        writer.name("limit")
        intAdapter.toJson(writer, (value_.limit))
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CreUiSettings.CreOtfModeSettings.PaginationDetails)"
    }
}
