/*
 * Converts `FixedPosition` to and from JSON, where the JSON key "position" maps to
 * `oneBasedPosition`. `fromJson` records which optional keys were read in a bit mask. If all three
 * optional keys were present, it calls the normal constructor. Otherwise it calls, through
 * reflection, the constructor that accepts the mask, so that the Kotlin default values fill in the
 * missing fields. That reflective constructor is looked up once and cached in `constructorRef` for
 * later calls.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FixedPositionJsonAdapter(moshi: Moshi) : JsonAdapter<FixedPosition>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "position",
        "providers",
        "enableInTypingState",
        "forceNoMatchInTypingState"
    )

    /**
     * The primitive int type is requested here; the last argument only names the property for
     * error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "oneBasedPosition"
    )
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "providers"
    )
    /**
     * A single Boolean adapter serves both boolean flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "enableInTypingState"
    )

    override fun toString(): String {
        // The capacity 35 equals 21 characters of prefix, 13 of the type name and 1 closing
        // parenthesis.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("FixedPosition")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): FixedPosition {
        reader.beginObject()

        var oneBasedPosition: Int? = null
        var providers: List<String>? = null
        // This initial false is not what ends up in the object when the key is absent: the mask
        // bit stays set, so the constructor applies its own default, which is true for
        // forceNoMatchInTypingState.
        var enableInTypingState: Boolean? = false
        var forceNoMatchInTypingState: Boolean? = false

        // All bits start set. Bits 1, 2 and 3 are cleared as providers, enableInTypingState and
        // forceNoMatchInTypingState are read. Bit 0, for position, is never cleared because
        // position has no default.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    oneBasedPosition =
                        intAdapter.fromJson(reader)
                    if (oneBasedPosition == null) {
                        throw Util.unexpectedNull(
                            "oneBasedPosition",
                            "position",
                            reader
                        )
                    }
                }

                1 -> {
                    providers =
                        listOfStringAdapter.fromJson(reader)
                    if (providers == null) {
                        throw Util.unexpectedNull("providers", "providers", reader)
                    }
                    // Clearing bit 1 marks providers as supplied, so the constructor will not
                    // replace it with the empty default list.
                    mask = mask and (2.inv())
                }

                2 -> {
                    enableInTypingState =
                        booleanAdapter.fromJson(reader)
                    if (enableInTypingState == null) {
                        throw Util.unexpectedNull(
                            "enableInTypingState",
                            "enableInTypingState",
                            reader
                        )
                    }
                    mask = mask and (4.inv())
                }

                3 -> {
                    forceNoMatchInTypingState =
                        booleanAdapter.fromJson(reader)
                    if (forceNoMatchInTypingState == null) {
                        throw Util.unexpectedNull(
                            "forceNoMatchInTypingState",
                            "forceNoMatchInTypingState",
                            reader
                        )
                    }
                    mask = mask and (8.inv())
                }
            }
        }
        reader.endObject()

        // The expected value is -1 with bits 1, 2 and 3 cleared, which gives -15. A match means
        // every optional key was read and the direct constructor can be used.
        if (mask == (-1 and (8.inv()) and (4.inv()) and (2.inv()))) { // -15
            // Position is required on both paths: a missing key throws "missing property" even if
            // every other field is present.
            return FixedPosition(
                oneBasedPosition ?: throw Util.missingProperty(
                    "oneBasedPosition",
                    "position",
                    reader
                ),
                providers as List<String>,
                enableInTypingState!!,
                forceNoMatchInTypingState!!
            )
        } else {
            // Every other case lands here. For example, `{"position":3,"providers":["a"]}` leaves
            // mask at -3, so enableInTypingState becomes false, forceNoMatchInTypingState becomes
            // true and zeroBasedPosition becomes 2. The trailing Int and marker parameter types
            // select the constructor that takes the defaults mask.
            val constructor = constructorRef ?: FixedPosition::class.java.getDeclaredConstructor(
                Int::class.java,
                List::class.java,
                Boolean::class.java,
                Boolean::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The mask tells this constructor which arguments to ignore in favour of defaults. The
            // final null fills the marker parameter.
            return constructor.newInstance(
                oneBasedPosition ?: throw Util.missingProperty(
                    "oneBasedPosition",
                    "position",
                    reader
                ), providers, enableInTypingState,
                forceNoMatchInTypingState,
                mask,
                null
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<FixedPosition>? = null

    override fun toJson(writer: JsonWriter, value: FixedPosition?) {
        if (value == null) {
            // A null value is refused; callers must use `nullSafe()` to write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("position")
        // The 1-based value is written back under "position", so a read followed by a write keeps
        // the same number; zeroBasedPosition is not written.
        intAdapter.toJson(writer, value.oneBasedPosition)

        writer.name("providers")
        listOfStringAdapter.toJson(writer, value.providers)

        writer.name("enableInTypingState")
        booleanAdapter.toJson(writer, value.enableInTypingState)

        writer.name("forceNoMatchInTypingState")
        booleanAdapter.toJson(writer, value.forceNoMatchInTypingState)

        writer.endObject()
    }
}
