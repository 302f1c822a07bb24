/*
 * Converts ApiAnimatedStickerResponse objects to and from JSON with Moshi. Each of the four fields
 * goes through its own nested adapter, built once from the given Moshi instance. Reading walks the
 * object's keys, skips unknown ones, and records in a bit mask which of the three list fields
 * appeared. If any of them is absent, a constructor found by reflection is called with the mask
 * instead of the primary one. Writing puts the fields in the same order as the option names.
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
internal class ApiAnimatedStickerResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiAnimatedStickerResponse>() {
    /**
     * The option indexes 0 to 3 match the when branches in fromJson, so the order of these names
     * must not change.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gif", "accessories", "wigs",
            "expressions")

    private val gifAdapter: JsonAdapter<ApiAnimatedSticker> =
            moshi.adapter(ApiAnimatedSticker::class.java, emptySet(), "gif")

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
    private var constructorRef: Constructor<ApiAnimatedStickerResponse>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ApiAnimatedStickerResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiAnimatedStickerResponse {
        var gif: ApiAnimatedSticker? = null
        var accessories: List<Accessory>? = null
        var wigs: List<Wig>? = null
        var expressions: List<Expression>? = null
        // Every bit starts set. Reading field i clears bit i: accessories alone gives -1 and not 2
        // = -3, and all three lists give -1 and not 0xE = -15.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and value of an unknown key are consumed together, so the reader
                    // moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for gif throws here. gif clears no mask bit, because its
                // presence is enforced by the missing-property throws below.
                0 -> gif = gifAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gif", "gif", reader)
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
        // Every optional property was read, so the primary constructor can be used
        return if (mask == -15) {
            ApiAnimatedStickerResponse(
                gif = gif ?: throw Util.missingProperty("gif", "gif", reader),
                accessories = accessories,
                wigs = wigs,
                expressions = expressions
            )
        } else {
            val localConstructor: Constructor<ApiAnimatedStickerResponse> =
                    this.constructorRef ?: ApiAnimatedStickerResponse::class.java.getDeclaredConstructor(ApiAnimatedSticker::class.java,
                            List::class.java, List::class.java, List::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter. The mask tells the synthetic
            // constructor which list arguments to replace with their declared defaults.
            localConstructor.newInstance(gif ?: throw Util.missingProperty("gif", "gif", reader),
                    accessories, wigs, expressions, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiAnimatedStickerResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in the same order as the options, one for each property.
        writer.beginObject()
        writer.name("gif")
        gifAdapter.toJson(writer, value.gif)
        writer.name("accessories")
        accessoriesAdapter.toJson(writer, value.accessories)
        writer.name("wigs")
        wigsAdapter.toJson(writer, value.wigs)
        writer.name("expressions")
        expressionsAdapter.toJson(writer, value.expressions)
        writer.endObject()
    }
}
