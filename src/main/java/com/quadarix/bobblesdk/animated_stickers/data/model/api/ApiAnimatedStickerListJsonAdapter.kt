/*
 * Reads and writes ApiAnimatedStickerList JSON with Moshi, mapping the key gifs to
 * animatedStickers and the other four keys to list properties of the same name. fromJson collects
 * whatever keys appear and marks in a bit mask which defaulted lists it saw. If all four were
 * present it calls the plain constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor, found by reflection and cached. toJson writes all five keys in a fixed order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.quadarix.bobblesdk.content_core.model.Fonts
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor

class ApiAnimatedStickerListJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAnimatedStickerList>() {
    /**
     * A key's position here is its case number in fromJson, so reordering these names changes
     * which branch each key takes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gifs", "accessories",
        "fonts", "wigs", "expressions")

    private val animatedStickersAdapter: JsonAdapter<List<ApiAnimatedSticker>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiAnimatedSticker::class.java), emptySet(),
            "animatedStickers")

    private val accessoriesAdapter: JsonAdapter<List<Accessory>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java), emptySet(), "accessories")

    private val fontsAdapter: JsonAdapter<List<Fonts>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Fonts::class.java), emptySet(), "fonts")

    private val wigsAdapter: JsonAdapter<List<Wig>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(), "wigs")

    private val expressionsAdapter: JsonAdapter<List<Expression>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java), emptySet(),
            "expressions")

    /**
     * Filled on the first reflective build and reused afterwards; volatile so a constructor stored
     * by one thread is seen by others.
     */
    @Volatile
    private var cachedConstructor: Constructor<ApiAnimatedStickerList>? = null

    override fun fromJson(reader: JsonReader): ApiAnimatedStickerList {
        var animatedStickers: List<ApiAnimatedSticker>? = null
        var accessories: List<Accessory>? = null
        var fonts: List<Fonts>? = null
        var wigs: List<Wig>? = null
        var expressions: List<Expression>? = null
        // Bit i set tells the synthetic constructor to default parameter i. Bits 1 to 4 are
        // cleared as accessories, fonts, wigs and expressions are read, while bit 0, for
        // animatedStickers, which has no default, stays set.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped with their whole value, so extra fields do
                    // not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value; an explicit null throws rather
                    // than leaving the field unset.
                    animatedStickers = animatedStickersAdapter.fromJson(reader)
                    if (animatedStickers == null) {
                        throw Util.unexpectedNull("animatedStickers", "gifs",
                            reader)
                    }
                }
                1 -> {
                    accessories = accessoriesAdapter.fromJson(reader)
                    if (accessories == null) {
                        throw Util.unexpectedNull("accessories", "accessories", reader)
                    }
                    // Cleared only after the null check passes, so a clear bit means a non-null
                    // list; the casts in the direct constructor call rely on this.
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    fonts = fontsAdapter.fromJson(reader)
                    if (fonts == null) {
                        throw Util.unexpectedNull("fonts", "fonts", reader)
                    }
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    // Unlike the other lists, wigs takes an explicit null, which reaches the
                    // constructor instead of the default.
                    wigs = wigsAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    expressions = expressionsAdapter.fromJson(reader)
                    if (expressions == null) {
                        throw Util.unexpectedNull("expressions",
                            "expressions", reader)
                    }
                    mask = mask and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 is -1 with bits 1 to 4 cleared. Example: JSON holding only gifs and fonts
        // leaves mask 0xfffffffb, so the reflective branch runs and accessories, wigs and
        // expressions take their declared defaults.
        if (mask == 0xffffffe1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return ApiAnimatedStickerList(
                animatedStickers = animatedStickers ?: throw Util.missingProperty("animatedStickers", "gifs",
                    reader),
                accessories = accessories as List<Accessory>,
                fonts = fonts as List<Fonts>,
                wigs = wigs,
                expressions = expressions as List<Expression>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor marked with `DefaultConstructorMarker`, if available.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ApiAnimatedStickerList> = this.cachedConstructor
                ?: ApiAnimatedStickerList::class.java.getDeclaredConstructor(List::class.java, List::class.java,
                    List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.cachedConstructor = it }
            // An absent gifs key still throws, as animatedStickers has no default; the final null
            // fills the DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                animatedStickers ?: throw Util.missingProperty("animatedStickers", "gifs",
                    reader),
                accessories,
                fonts,
                wigs,
                expressions,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiAnimatedStickerList?) {
        // Null is rejected; wrap this adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gifs")
        this.animatedStickersAdapter.toJson(writer, value.animatedStickers)
        writer.name("accessories")
        this.accessoriesAdapter.toJson(writer, value.accessories)
        writer.name("fonts")
        this.fontsAdapter.toJson(writer, value.fonts)
        writer.name("wigs")
        this.wigsAdapter.toJson(writer, value.wigs)
        writer.name("expressions")
        this.expressionsAdapter.toJson(writer, value.expressions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ApiAnimatedStickerList" + ')'
}
