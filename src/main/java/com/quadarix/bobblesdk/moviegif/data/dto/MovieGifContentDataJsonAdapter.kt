/*
 * Converts MovieGifContentData to and from a JSON object with Moshi, handing each property to a
 * sub-adapter that is fetched once from the Moshi instance when this adapter is built. fromJson
 * matches each key against options by index and records in a bit mask which of the last four
 * properties it saw. If any of those four is absent, it builds the object through a reflected
 * defaults constructor cached in constructorRef; otherwise it calls the plain constructor. toJson
 * writes all fourteen keys in the same order as options. Unknown keys are skipped on read, and
 * gifId is the only key whose absence makes the read fail.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import java.lang.reflect.Constructor

class MovieGifContentDataJsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifContentData>() {
    @Volatile
    private var constructorRef: Constructor<MovieGifContentData>? = null

    /**
     * selectName returns the position of a key in this list, so this order fixes the numbers in
     * the when branches of fromJson and must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("analytics", "fixedWidthFull",
        "fixedWidthMedium", "fixedWidthSmall", "fixedWidthTiny", "fixedWidth512",
        "watermarkedFixedWidth512", "gifId", "provider", "url", "shareTexts",
        "enableShareTextInKeyboard", "shareTextSettings", "enableWatermark")

    private val analyticsAdapter: JsonAdapter<MovieGifContentData.Analytics> =
        moshi.adapter(MovieGifContentData.Analytics::class.java, emptySet(), "analytics")

    /**
     * One adapter instance is shared by the four FixedWidth keys.
     */
    private val fixedWidthAdapter: JsonAdapter<MovieGifContentData.FixedWidth> =
        moshi.adapter(MovieGifContentData.FixedWidth::class.java, emptySet(), "fixedWidthFull")

    private val fixedWidth512Adapter: JsonAdapter<MovieGifContentData.FixedWidth512> =
        moshi.adapter(MovieGifContentData.FixedWidth512::class.java, emptySet(), "fixedWidth512")

    private val gifIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "gifId")

    /**
     * Declared as Any, so provider holds whatever value Moshi's built-in object handling yields,
     * and its runtime type depends on the JSON input.
     */
    private val providerAdapter: JsonAdapter<Any> =
        moshi.adapter(Any::class.java, emptySet(), "provider")

    private val urlAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val shareTextsAdapter: JsonAdapter<List<MovieGifContentData.ShareTexts>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MovieGifContentData.ShareTexts::class.java), emptySet(), "shareTexts")

    /**
     * Shared by both boolean keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enableShareTextInKeyboard")

    private val shareTextSettingsAdapter: JsonAdapter<ShareTextSettings> =
        moshi.adapter(ShareTextSettings::class.java, emptySet(), "shareTextSettings")

    override fun fromJson(reader: JsonReader): MovieGifContentData {
        // Object-valued locals start null, and for these null simply means the key was not seen or
        // was explicitly null.
        var analytics: MovieGifContentData.Analytics? = null
        var fixedWidthFull: MovieGifContentData.FixedWidth? = null
        var fixedWidthMedium: MovieGifContentData.FixedWidth? = null
        var fixedWidthSmall: MovieGifContentData.FixedWidth? = null
        var fixedWidthTiny: MovieGifContentData.FixedWidth? = null
        var fixedWidth512: MovieGifContentData.FixedWidth512? = null
        var watermarkedFixedWidth512: MovieGifContentData.FixedWidth512? = null
        var gifId: String? = null
        var provider: Any? = null
        var url: String? = null
        var shareTexts: List<MovieGifContentData.ShareTexts>? = null
        // The booleans start false, but that false only reaches the result when the matching mask
        // bit has been cleared; otherwise the constructor's default is used.
        var enableShareTextInKeyboard: Boolean = false
        var shareTextSettings: ShareTextSettings? = null
        var enableWatermark: Boolean = false
        // A set bit tells the defaults constructor to use the default for that parameter
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its value, whatever its shape, so
                    // extra fields in the payload do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> analytics = analyticsAdapter.fromJson(reader)
                1 -> fixedWidthFull = fixedWidthAdapter.fromJson(reader)
                2 -> fixedWidthMedium = fixedWidthAdapter.fromJson(reader)
                3 -> fixedWidthSmall = fixedWidthAdapter.fromJson(reader)
                4 -> fixedWidthTiny = fixedWidthAdapter.fromJson(reader)
                5 -> fixedWidth512 = fixedWidth512Adapter.fromJson(reader)
                6 -> watermarkedFixedWidth512 = fixedWidth512Adapter.fromJson(reader)
                // An explicit null for gifId fails here at that key; an absent gifId fails only
                // after the object ends, through missingProperty.
                7 -> gifId = gifIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("gifId", "gifId", reader)
                8 -> provider = providerAdapter.fromJson(reader)
                9 -> url = urlAdapter.fromJson(reader)
                10 -> {
                    shareTexts = shareTextsAdapter.fromJson(reader)
                    // Bit 10 is the position of shareTexts in the constructor. Clearing it marks
                    // the key as supplied even when its value is null, so "shareTexts": null
                    // yields a null list rather than the constructor's default.
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    // Unlike shareTexts, a null here throws, because the matching constructor
                    // parameter is a primitive boolean.
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    shareTextSettings = shareTextSettingsAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    enableWatermark = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    mask = mask and 0x2000.inv()
                }
            }
        }
        reader.endObject()
        // 0x3C00 is bits 10 to 13 together, so the mask equals its inverse only when all four were
        // seen. For example, reading just shareTexts and enableWatermark leaves mask as the
        // inverse of 0x2400. That does not match, so the defaults constructor runs with bits 11
        // and 12 still set.
        if (mask == 0x3C00.inv()) {
            // Every parameter with a default was present
            return MovieGifContentData(
                analytics = analytics,
                fixedWidthFull = fixedWidthFull,
                fixedWidthMedium = fixedWidthMedium,
                fixedWidthSmall = fixedWidthSmall,
                fixedWidthTiny = fixedWidthTiny,
                fixedWidth512 = fixedWidth512,
                watermarkedFixedWidth512 = watermarkedFixedWidth512,
                gifId = gifId ?: throw Util.missingProperty("gifId", "gifId", reader),
                provider = provider,
                url = url,
                shareTexts = shareTexts,
                enableShareTextInKeyboard = enableShareTextInKeyboard,
                shareTextSettings = shareTextSettings,
                enableWatermark = enableWatermark
            )
        }
        // The parameter list mirrors the fourteen properties, then adds an Int for the mask and
        // the DEFAULT_CONSTRUCTOR_MARKER type. If the class's constructor changes, this list must
        // change with it, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<MovieGifContentData> = this.constructorRef
            ?: MovieGifContentData::class.java.getDeclaredConstructor(
                MovieGifContentData.Analytics::class.java,
                MovieGifContentData.FixedWidth::class.java,
                MovieGifContentData.FixedWidth::class.java,
                MovieGifContentData.FixedWidth::class.java,
                MovieGifContentData.FixedWidth::class.java,
                MovieGifContentData.FixedWidth512::class.java,
                MovieGifContentData.FixedWidth512::class.java,
                String::class.java,
                Any::class.java,
                String::class.java,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                ShareTextSettings::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // gifId is checked again because this path runs whenever any defaulted key is missing. The
        // mask fills the Int slot and null fills the marker slot.
        return localConstructor.newInstance(
            analytics,
            fixedWidthFull,
            fixedWidthMedium,
            fixedWidthSmall,
            fixedWidthTiny,
            fixedWidth512,
            watermarkedFixedWidth512,
            gifId ?: throw Util.missingProperty("gifId", "gifId", reader),
            provider,
            url,
            shareTexts,
            enableShareTextInKeyboard,
            shareTextSettings,
            enableWatermark,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, data: MovieGifContentData?) {
        // A null value throws here instead of being written as JSON null.
        val nonNullData = data ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        // Every key is passed to the writer on each call, in options order, and null property
        // values go straight to their adapters.
        writer.name("analytics")
        analyticsAdapter.toJson(writer, nonNullData.analytics)

        writer.name("fixedWidthFull")
        fixedWidthAdapter.toJson(writer, nonNullData.fixedWidthFull)

        writer.name("fixedWidthMedium")
        fixedWidthAdapter.toJson(writer, nonNullData.fixedWidthMedium)

        writer.name("fixedWidthSmall")
        fixedWidthAdapter.toJson(writer, nonNullData.fixedWidthSmall)

        writer.name("fixedWidthTiny")
        fixedWidthAdapter.toJson(writer, nonNullData.fixedWidthTiny)

        writer.name("fixedWidth512")
        fixedWidth512Adapter.toJson(writer, nonNullData.fixedWidth512)

        writer.name("watermarkedFixedWidth512")
        fixedWidth512Adapter.toJson(writer, nonNullData.watermarkedFixedWidth512)

        writer.name("gifId")
        gifIdAdapter.toJson(writer, nonNullData.gifId)

        writer.name("provider")
        providerAdapter.toJson(writer, nonNullData.provider)

        writer.name("url")
        urlAdapter.toJson(writer, nonNullData.url)

        writer.name("shareTexts")
        shareTextsAdapter.toJson(writer, nonNullData.shareTexts)

        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, nonNullData.enableShareTextInKeyboard)

        writer.name("shareTextSettings")
        shareTextSettingsAdapter.toJson(writer, nonNullData.shareTextSettings)

        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, nonNullData.enableWatermark)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"MovieGifContentData"})"
    }
}
