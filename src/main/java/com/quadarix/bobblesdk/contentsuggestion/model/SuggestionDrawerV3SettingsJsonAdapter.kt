/*
 * Converts SuggestionDrawerV3Settings to and from JSON with Moshi, using one long adapter for both
 * numeric keys and one boolean adapter. fromJson skips unknown keys, rejects explicit nulls, and
 * clears one mask bit for each key it reads. All three properties have defaults, so no key is
 * required. A complete object goes to the normal constructor, and a partial one goes to the cached
 * synthetic defaults constructor, which applies the defaults for bits that are still set.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuggestionDrawerV3SettingsJsonAdapter(moshi: Moshi) :
        JsonAdapter<SuggestionDrawerV3Settings>() {
    /**
     * The index order here fixes both the when branches and the mask bit each key clears (0x1,
     * 0x2, 0x4).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "suggestionDrawerCategoriesAPIRequestInterval", "enableSuggestionDrawerV3",
            "csdCategoriesAPIRequestTimeOut")

    /**
     * This adapter serves both the interval key and the timeout key.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "suggestionDrawerCategoriesAPIRequestInterval")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enableSuggestionDrawerV3")

    @Volatile
    private var constructorRef: Constructor<SuggestionDrawerV3Settings>? = null

    /**
     * The capacity of 48 is exactly the length of
     * GeneratedJsonAdapter(SuggestionDrawerV3Settings).
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("SuggestionDrawerV3Settings")
        append(')')
    }

    override fun fromJson(reader: JsonReader): SuggestionDrawerV3Settings {
        // These are placeholder values. For an absent key they are still passed, but ignored,
        // because that key's mask bit stays set.
        var  suggestionDrawerCategoriesAPIRequestInterval: Long? = 0L
        var enableSuggestionDrawerV3: Boolean? = false
        var csdCategoriesAPIRequestTimeOut: Long? = 0L
        // Starts with all bits set, and bits 0 to 2 are cleared as their keys are read.
        var  mask0 =  -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, and continue moves on to
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }

                0 -> {
                    // A JSON null throws through unexpectedNull instead of falling back to the
                    // default.
                    suggestionDrawerCategoriesAPIRequestInterval = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("suggestionDrawerCategoriesAPIRequestInterval",
                            "suggestionDrawerCategoriesAPIRequestInterval", reader)
                    mask0 =  mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    enableSuggestionDrawerV3 = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableSuggestionDrawerV3", "enableSuggestionDrawerV3",
                            reader)
                    mask0 =  mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    csdCategoriesAPIRequestTimeOut = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("csdCategoriesAPIRequestTimeOut",
                            "csdCategoriesAPIRequestTimeOut", reader)
                    mask0 =  mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared. The mask reaches it only when all three keys
        // were read, so the !! operators see values that were read.
        return if (mask0.toInt() == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            SuggestionDrawerV3Settings(
                suggestionDrawerCategoriesAPIRequestInterval =
                    suggestionDrawerCategoriesAPIRequestInterval!!,
                enableSuggestionDrawerV3 = enableSuggestionDrawerV3!!,
                csdCategoriesAPIRequestTimeOut = csdCategoriesAPIRequestTimeOut!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SuggestionDrawerV3Settings> = this.constructorRef
                ?: SuggestionDrawerV3Settings::class.java.getDeclaredConstructor(Long::class.java,
                    Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The constructor is looked up once using the three property types, the int
                    // mask and the marker, then cached.
                    this.constructorRef = it }
             // For example, {"enableSuggestionDrawerV3":true} leaves mask0 at 0xfffffffd. Bits 0
             // and 2 stay set, which gives an interval of 21600, the flag true, and a timeout of
             // 1000.
             localConstructor.newInstance(
                suggestionDrawerCategoriesAPIRequestInterval,
                enableSuggestionDrawerV3,
                csdCategoriesAPIRequestTimeOut,
                mask0,
                null
            )
        }
    }

    /**
     * Null input throws, so callers must wrap the adapter with nullSafe() for nullable values. All
     * three keys are always written, in the order of the options list.
     */
    override fun toJson(writer: JsonWriter, value_: SuggestionDrawerV3Settings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("suggestionDrawerCategoriesAPIRequestInterval")
        this.longAdapter.toJson(writer, value_.suggestionDrawerCategoriesAPIRequestInterval)
        writer.name("enableSuggestionDrawerV3")
        this.booleanAdapter.toJson(writer, value_.enableSuggestionDrawerV3)
        writer.name("csdCategoriesAPIRequestTimeOut")
        this.longAdapter.toJson(writer, value_.csdCategoriesAPIRequestTimeOut)
        writer.endObject()
    }
}
