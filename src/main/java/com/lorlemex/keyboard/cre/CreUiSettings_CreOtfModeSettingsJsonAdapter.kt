/*
 * Converts CreOtfModeSettings to and from a JSON object with the keys "contentTypes" and
 * "paginationDetails", passing each value to a Moshi adapter built once in the constructor.
 * Reading records which keys appeared in a bit mask. When both keys are present it calls the
 * primary constructor; otherwise it looks up a constructor that also takes the mask, caches it,
 * and lets the class supply defaults for the absent keys. Writing always emits both keys, in that
 * order.
 */
package com.lorlemex.keyboard.cre

import com.lorlemex.keyboard.cre.CreUiSettings.CreOtfModeSettings
import com.lorlemex.keyboard.cre.CreUiSettings.CreOtfModeSettings.PaginationDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Collections
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CreUiSettings_CreOtfModeSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreOtfModeSettings>() {
    /**
     * The key order fixes what selectName returns below: 0 for "contentTypes", 1 for
     * "paginationDetails" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contentTypes", "paginationDetails"
    )

    private val contentTypesAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java),
            Collections.emptySet(), "contentTypes")

    private val paginationDetailsAdapter: JsonAdapter<PaginationDetails> =
            moshi.adapter(PaginationDetails::class.java, Collections.emptySet(),
            "paginationDetails")

    @Volatile
    private var cachedConstructor: Constructor<CreOtfModeSettings>? = null

    override fun fromJson(reader: JsonReader): CreOtfModeSettings {
        var contentTypes: Set<String>? = null
        var paginationDetails: PaginationDetails? = null
        // All bits start set, and reading a key clears its own bit, so a bit still set marks a
        // parameter the JSON left out.
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    contentTypes = contentTypesAdapter.fromJson(reader)
                    if (contentTypes == null) {
                        // A JSON null is rejected rather than kept, and the error names the field
                        // and the reader path.
                        throw Util.unexpectedNull("contentTypes", "contentTypes", reader)
                    }
                    mask = mask and 0x01.inv()
                }

                1 -> {
                    paginationDetails = paginationDetailsAdapter.fromJson(reader)
                    if (paginationDetails == null) {
                        throw Util.unexpectedNull("paginationDetails", "paginationDetails", reader)
                    }
                    mask = mask and 0x02.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, so both keys were read and the non-null
        // assertions below hold.
        if (mask == 0xfffffffc.toInt()) {
            return CreOtfModeSettings(contentTypes!!, paginationDetails!!)
        } else {
            // Kotlin's default-arguments constructor takes the usual parameters plus the mask and
            // a marker, and each set bit makes it use the declared default. Example:
            // {"contentTypes":["a"]} leaves mask -2, so bit 1 selects the default
            // paginationDetails and the null passed for it is ignored.
            val localConstructor: Constructor<CreOtfModeSettings> =
                this.cachedConstructor ?: CreOtfModeSettings::class.java.getDeclaredConstructor(
                    MutableSet::class.java,
                    PaginationDetails::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )!!.also { this.cachedConstructor = it }
            return localConstructor.newInstance(
                contentTypes,
                paginationDetails,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreOtfModeSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentTypes")
        contentTypesAdapter.toJson(writer, value_.contentTypes)
        writer.name("paginationDetails")
        paginationDetailsAdapter.toJson(writer, value_.paginationDetails)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CreUiSettings.CreOtfModeSettings)"
    }
}
