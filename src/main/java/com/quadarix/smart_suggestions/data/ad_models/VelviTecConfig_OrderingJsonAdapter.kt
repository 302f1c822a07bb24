/*
 * Reads and writes VelviTecConfig.Ordering, which is made of two OrderItem lists, typingState and
 * nonTypingState, both read through one list adapter. Each key that appears with a non-null list
 * clears its bit in mask0. When both keys appear, the plain constructor is used; otherwise a
 * cached reflective constructor gets the mask, so missing lists take their defaults.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class VelviTecConfig_OrderingJsonAdapter(moshi: Moshi) : JsonAdapter<VelviTecConfig.Ordering>() {

    private val options: JsonReader.Options = JsonReader.Options.of("typingState", "nonTypingState")
    private val listOfOrderItemAdapter: JsonAdapter<List<VelviTecConfig.OrderItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, VelviTecConfig.OrderItem::class.java), emptySet(), "typingState")

    @Volatile
    private var constructorRef: Constructor<VelviTecConfig.Ordering>? = null

    override fun fromJson(reader: JsonReader): VelviTecConfig.Ordering {
        var typingState: List<VelviTecConfig.OrderItem>? = null
        var nonTypingState: List<VelviTecConfig.OrderItem>? = null
        // Bits still set in the mask mark parameters left to their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null list fails at once; only leaving the key out lets the default
                    // apply.
                    typingState = (listOfOrderItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typingState", "typingState", reader))
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    nonTypingState = (listOfOrderItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonTypingState", "nonTypingState", reader))
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bit values 1 and 2 cleared, so both keys were read; the casts below hold
        // because each branch rejected null.
        if (mask0 == -4) {
            return VelviTecConfig.Ordering(
                    typingState = typingState as List<VelviTecConfig.OrderItem>,
                    nonTypingState = nonTypingState as List<VelviTecConfig.OrderItem>
            )
        }
        // The parameter types must match the constructor that takes both lists, then the int mask
        // and the marker; the lookup is cached after its first use.
        val localConstructor: Constructor<VelviTecConfig.Ordering> = this.constructorRef
                ?: VelviTecConfig.Ordering::class.java.getDeclaredConstructor(
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // With only typingState given, mask0 is -2. Bit value 2 stays set, so nonTypingState takes
        // its default and the null passed for it is ignored.
        return localConstructor.newInstance(typingState, nonTypingState, mask0, null)
    }

    /**
     * Both keys are always written, each list through the same adapter used for reading.
     */
    override fun toJson(writer: JsonWriter, value_: VelviTecConfig.Ordering?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("typingState")
        listOfOrderItemAdapter.toJson(writer, value_.typingState)
        writer.name("nonTypingState")
        listOfOrderItemAdapter.toJson(writer, value_.nonTypingState)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(")
        append("VelviTecConfig.Ordering")
        append(')')
    }
}
