/*
 * Reads and writes VelviTecConfig.OrderItem. Its JSON holds a required type, an optional maxCount
 * and an optional, nullable subOrderingList of further OrderItems. While reading, each optional
 * key that appears clears its bit in mask0. If both optional keys appeared, the plain constructor
 * is called; otherwise a cached reflective constructor receives the mask, so absent parameters
 * take their defaults. Writing always emits all three keys.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class VelviTecConfig_OrderItemJsonAdapter(moshi: Moshi) : JsonAdapter<VelviTecConfig.OrderItem>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "maxCount", "subOrderingList")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxCount")
    /**
     * Nested items go through Moshi's adapter for OrderItem, so sub-orders are read and written
     * recursively; a null list is allowed here.
     */
    private val listOfOrderItemAdapter: JsonAdapter<List<VelviTecConfig.OrderItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, VelviTecConfig.OrderItem::class.java), emptySet(), "subOrderingList")

    /**
     * The constructor is looked up once and then cached; if two threads race, both look up the
     * same constructor, so either one may be stored.
     */
    @Volatile
    private var constructorRef: Constructor<VelviTecConfig.OrderItem>? = null

    override fun fromJson(reader: JsonReader): VelviTecConfig.OrderItem {
        var type: String? = null
        // 0 is only a placeholder: when maxCount is absent, its mask bit stays set and the
        // constructor ignores this value.
        var maxCount: Int = 0
        var subOrderingList: List<VelviTecConfig.OrderItem>? = null
        // Bits still set in the mask mark parameters left to their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader))
                1 -> {
                    maxCount = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxCount", "maxCount", reader))
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // Unlike maxCount, a JSON null is accepted here and still clears bit value 4,
                    // so the null replaces the default.
                    subOrderingList = listOfOrderItemAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bit values 2 and 4 cleared, meaning both maxCount and subOrderingList were
        // present. For example, {"type":"a","maxCount":3} leaves mask0 at -3 and takes the
        // reflective path.
        if (mask0 == -7) {
            return VelviTecConfig.OrderItem(
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    maxCount = maxCount,
                    subOrderingList = subOrderingList
            )
        }
        val localConstructor: Constructor<VelviTecConfig.OrderItem> = this.constructorRef
                ?: VelviTecConfig.OrderItem::class.java.getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The fourth argument, a String with no JSON key, gets null and keeps bit value 8 set,
        // which directs the constructor to its default. The trailing null fills the marker slot. A
        // missing type still throws on this path.
        return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                maxCount,
                subOrderingList,
                null,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: VelviTecConfig.OrderItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("maxCount")
        intAdapter.toJson(writer, value_.maxCount)
        writer.name("subOrderingList")
        listOfOrderItemAdapter.toJson(writer, value_.subOrderingList)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(")
        append("VelviTecConfig.OrderItem")
        append(')')
    }
}
