/*
 * Converts ApiAnimatedStickersResponse objects to and from JSON with Moshi, using nested adapters
 * for the gif list and the three content lists. Reading walks the object's keys, skips unknown
 * ones, and clears one mask bit for each of the four properties it reads. If all four were read,
 * the primary constructor is called directly. Otherwise a constructor cached after a lookup by
 * reflection receives the mask, so Kotlin can fill in the defaults for the missing ones. Writing
 * emits the four keys in a fixed order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
internal class ApiAnimatedStickersResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiAnimatedStickersResponse>() {
    /**
     * The index of each name here is the value selectName returns, and it picks the matching
     * branch in fromJson, so this order is fixed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gifs", "accessories", "wigs",
            "expressions")

    private val gifsAdapter: JsonAdapter<List<ApiAnimatedSticker>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiAnimatedSticker::class.java), emptySet(), "gifs")

    private val accessoriesAdapter: JsonAdapter<List<Accessory>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java),
                    emptySet(), "accessories")

    private val wigsAdapter: JsonAdapter<List<Wig>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
                    "wigs")

    private val expressionsAdapter: JsonAdapter<List<Expression>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
                    emptySet(), "expressions")

    @Volatile
    private var constructorRef: Constructor<ApiAnimatedStickersResponse>? = null

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ApiAnimatedStickersResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiAnimatedStickersResponse {
        var gifs: List<ApiAnimatedSticker>? = null
        var accessories: List<Accessory>? = null
        var wigs: List<Wig>? = null
        var expressions: List<Expression>? = null
        // Every bit starts set, and bits 0 to 3 are cleared for gifs, accessories, wigs and
        // expressions. All four give -1 and not 0xF = -16. A missing wigs gives -1 and not 0xB =
        // -12.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value, so extra server fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for gifs throws before bit 0 is cleared. So a cleared bit 0
                    // means gifs is non-null, which lets the path where all four were read use !!
                    // safely.
                    gifs = gifsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gifs", "gifs", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    accessories = accessoriesAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    wigs = wigsAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    expressions = expressionsAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // Every property was read, so the primary constructor can be used
        return if (mask == -16) {
            ApiAnimatedStickersResponse(
                gifs = gifs!!,
                accessories = accessories,
                wigs = wigs,
                expressions = expressions
            )
        } else {
            val localConstructor: Constructor<ApiAnimatedStickersResponse> =
                    this.constructorRef ?: ApiAnimatedStickersResponse::class.java.getDeclaredConstructor(List::class.java,
                            List::class.java, List::class.java, List::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask and a null marker go to the synthetic constructor, which uses the mask to
            // pick which arguments to replace with declared defaults.
            localConstructor.newInstance(gifs, accessories, wigs, expressions, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiAnimatedStickersResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The four keys are written every time, in the order of the options.
        writer.beginObject()
        writer.name("gifs")
        gifsAdapter.toJson(writer, value.gifs)
        writer.name("accessories")
        accessoriesAdapter.toJson(writer, value.accessories)
        writer.name("wigs")
        wigsAdapter.toJson(writer, value.wigs)
        writer.name("expressions")
        expressionsAdapter.toJson(writer, value.expressions)
        writer.endObject()
    }
}
