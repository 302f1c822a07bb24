/*
 * Converts ApiSticker objects to and from JSON with Moshi, using one delegate adapter per property
 * type, obtained from the Moshi instance at construction. fromJson reads the object's keys in any
 * order and matches each against a fixed name table by index. It stores each value in a local and
 * clears a bit in an int mask, so it knows which defaulted properties the JSON actually supplied.
 * When every one was supplied it calls the ApiSticker constructor directly; otherwise it passes
 * the mask to Kotlin's defaults constructor, which is found by reflection once and cached in a
 * volatile field. toJson writes all 27 properties back in the same fixed order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.CustomTextDetails
import com.quadarix.bobblesdk.animated_stickers.data.model.api.FixedWidthResource
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ShareTexts
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

/**
 * All delegates are resolved here, so building this adapter needs a Moshi that can supply adapters
 * for every nested type; after that the instance can be reused for any number of reads and writes.
 */
class ApiStickerJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSticker>() {
    /**
     * Each name's position is the index that selectName returns and that fromJson's when branches
     * switch on. It is also the mask bit cleared for that property: id at 0 has bit 0,
     * currentVersion at 1 clears bit 1, and so on up to shareTextSettings at 26. Inserting or
     * reordering a name must be mirrored in the branches, the mask constants and the expected
     * final mask value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "currentVersion",
            "backgroundColor",
            "fixedWidthTiny",
            "fixedWidthSmall",
            "fixedWidthMedium",
            "fixedWidthFull",
            "provider",
            "shareURL",
            "shareTexts",
            "enableShareTextInKeyboard",
            "url",
            "useMascotHead",
            "useUserProvidedText",
            "customTextDetails",
            "rawResourcesURL",
            "translatedOTFText",
            "customHeadDetails",
            "gender",
            "isHeadSupported",
            "watermarkDetails",
            "layers",
            "enableWatermark",
            "impressionTrackers",
            "shareTrackers",
            "watermarkType",
            "shareTextSettings"
    )

    /**
     * Reads and writes the non-null id. The last argument of each moshi.adapter call is a property
     * name used only in Moshi's error messages, so a delegate shared by several properties carries
     * just one of their names.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    /**
     * Uses the boxed Int type, so a JSON null comes back as a null currentVersion instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "currentVersion")

    /**
     * Shared by all eight nullable String properties: backgroundColor, provider, shareURL, url,
     * rawResourcesURL, translatedOTFText, gender and watermarkType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "backgroundColor")

    /**
     * Shared by the four fixedWidth sizes: tiny, small, medium and full.
     */
    private val nullableFixedWidthAdapter: JsonAdapter<FixedWidthResource?> =
            moshi.adapter(FixedWidthResource::class.java, emptySet(), "fixedWidthTiny")

    /**
     * The element type is built with Types so that Moshi picks a collection adapter that decodes
     * each element as ShareTexts.
     */
    private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
            moshi.adapter(
                    Types.newParameterizedType(
                            List::class.java,
                            ShareTexts::class.java
                    ), emptySet(), "shareTexts"
            )

    /**
     * Primitive Boolean delegate shared by the five flags: enableShareTextInKeyboard,
     * useMascotHead, useUserProvidedText, isHeadSupported and enableWatermark. fromJson treats a
     * null result from it as an error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "enableShareTextInKeyboard")

    private val nullableCustomTextDetailsAdapter: JsonAdapter<CustomTextDetails?> =
            moshi.adapter(CustomTextDetails::class.java, emptySet(), "customTextDetails")

    private val nullableCustomHeadDetailsAdapter: JsonAdapter<CustomHeadDetails?> =
            moshi.adapter(CustomHeadDetails::class.java, emptySet(), "customHeadDetails")

    private val nullableWatermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
            moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

    /**
     * Only layers uses this String list adapter.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "layers")

    /**
     * Shared by impressionTrackers and shareTrackers.
     */
    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
            moshi.adapter(
                    Types.newParameterizedType(
                            List::class.java,
                            Tracker::class.java
                    ), emptySet(), "impressionTrackers"
            )

    private val nullableShareTextSettingsAdapter: JsonAdapter<ShareTextSettings?> =
            moshi.adapter(ShareTextSettings::class.java, emptySet(), "shareTextSettings")

    /**
     * Filled lazily with the defaults constructor on the first read that lacks some defaulted key.
     * If two threads race, both look it up and store an equivalent Constructor; volatile makes a
     * stored value visible to later reads on other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ApiSticker>? = null

    /**
     * Names the target type so the adapter can be recognised when printed.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ApiSticker").append(')')
    }

    /**
     * Reads one JSON object into an ApiSticker. A key missing from the input leaves its local at
     * its initial value and its mask bit set. Unknown keys are skipped, and a repeated key
     * overwrites the earlier value. Throws through Util when id is absent, or when id or one of
     * the Boolean flags is JSON null.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun fromJson(reader: JsonReader): ApiSticker {
        var id: Int? = null
        var currentVersion: Int? = null
        var backgroundColor: String? = null
        var fixedWidthTiny: FixedWidthResource? = null
        var fixedWidthSmall: FixedWidthResource? = null
        var fixedWidthMedium: FixedWidthResource? = null
        var fixedWidthFull: FixedWidthResource? = null
        var provider: String? = null
        var shareURL: String? = null
        var shareTexts: List<ShareTexts>? = null
        // The Boolean locals start as false rather than null because the defaults path passes them
        // to primitive boolean parameters, where a null could not be unboxed. That false is
        // ignored whenever the mask bit tells the constructor to use the declared default.
        var enableShareTextInKeyboard: Boolean? = false
        var url: String? = null
        var useMascotHead: Boolean? = false
        var useUserProvidedText: Boolean? = false
        var customTextDetails: CustomTextDetails? = null
        var rawResourcesURL: String? = null
        var translatedOTFText: String? = null
        var customHeadDetails: CustomHeadDetails? = null
        var gender: String? = null
        var isHeadSupported: Boolean? = false
        var watermarkDetails: WatermarkDetails? = null
        var layers: List<String>? = null
        var enableWatermark: Boolean? = false
        var impressionTrackers: List<Tracker>? = null
        var shareTrackers: List<Tracker>? = null
        var watermarkType: String? = null
        var shareTextSettings: ShareTextSettings? = null
        // Starts with all 32 bits set, each set bit meaning "not read from JSON". id has no
        // default and never clears its bit 0, and bits 27 to 31 belong to no property.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index in options, or -1 for a name not in the table. In that
            // case the name and its whole value are skipped, so an unknown key never aborts the
            // read.
            when (reader.selectName(options)) {
                // id clears no mask bit because it has no default. A missing id is caught after
                // the loop by missingProperty, while an explicit null fails here with
                // unexpectedNull.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                )
                1 -> {
                    currentVersion = nullableIntAdapter.fromJson(reader)
                    // Clears bit 1, since 0xFFFFFFFD is all ones except bit 1; each branch below
                    // clears bit n for options index n. A nullable property clears its bit even
                    // when the JSON value is null, so an explicit null replaces the declared
                    // default.
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    backgroundColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    fixedWidthTiny = nullableFixedWidthAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    fixedWidthSmall = nullableFixedWidthAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    fixedWidthMedium = nullableFixedWidthAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    fixedWidthFull = nullableFixedWidthAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    provider = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    shareURL = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    // A JSON null here throws instead of falling back to the default; the flag
                    // keeps its default only when the key is omitted.
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
                    mask = mask and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    useMascotHead = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("useMascotHead", "useMascotHead", reader)
                    mask = mask and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    useUserProvidedText = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("useUserProvidedText", "useUserProvidedText", reader)
                    mask = mask and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    customTextDetails = nullableCustomTextDetailsAdapter.fromJson(reader)
                    mask = mask and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    rawResourcesURL = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    translatedOTFText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    customHeadDetails = nullableCustomHeadDetailsAdapter.fromJson(reader)
                    mask = mask and 0xFFFDFFFF.toInt()
                }
                18 -> {
                    gender = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFBFFFF.toInt()
                }
                19 -> {
                    isHeadSupported = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isHeadSupported", "isHeadSupported", reader)
                    mask = mask and 0xFFF7FFFF.toInt()
                }
                20 -> {
                    watermarkDetails = nullableWatermarkDetailsAdapter.fromJson(reader)
                    mask = mask and 0xFFEFFFFF.toInt()
                }
                21 -> {
                    layers = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0xFFDFFFFF.toInt()
                }
                22 -> {
                    enableWatermark = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    mask = mask and 0xFFBFFFFF.toInt()
                }
                23 -> {
                    impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                    mask = mask and 0xFF7FFFFF.toInt()
                }
                24 -> {
                    shareTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                    mask = mask and 0xFEFFFFFF.toInt()
                }
                25 -> {
                    watermarkType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFDFFFFFF.toInt()
                }
                26 -> {
                    shareTextSettings = nullableShareTextSettingsAdapter.fromJson(reader)
                    mask = mask and 0xFBFFFFFF.toInt()
                }

                -1 -> reader.skipName().also { reader.skipValue() }
            }
        }
        // endObject must run before the result is built, so the reader is left positioned after
        // this object for whatever the caller reads next.
        reader.endObject()

        // -134217727 is 0xF8000001, which has bits 1 to 26 cleared and bit 0 plus bits 27 to 31
        // still set. The mask reaches this value only when all 26 defaulted keys were read. If,
        // say, only gender is absent, bit 18 stays set, the mask is 0xF8040001, and the reflective
        // path runs instead. On this path every flag came through its throwing branch, so the
        // Boolean casts receive non-null values.
        return if (mask == -134217727) {
            // All parameters with defaults are set, invoke the constructor directly
            ApiSticker(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    currentVersion = currentVersion,
                    backgroundColor = backgroundColor,
                    fixedWidthTiny = fixedWidthTiny,
                    fixedWidthSmall = fixedWidthSmall,
                    fixedWidthMedium = fixedWidthMedium,
                    fixedWidthFull = fixedWidthFull,
                    provider = provider,
                    shareURL = shareURL,
                    shareTexts = shareTexts,
                    enableShareTextInKeyboard = enableShareTextInKeyboard as Boolean,
                    url = url,
                    useMascotHead = useMascotHead as Boolean,
                    useUserProvidedText = useUserProvidedText as Boolean,
                    customTextDetails = customTextDetails,
                    rawResourcesURL = rawResourcesURL,
                    translatedOTFText = translatedOTFText,
                    customHeadDetails = customHeadDetails,
                    gender = gender,
                    isHeadSupported = isHeadSupported as Boolean,
                    watermarkDetails = watermarkDetails,
                    layers = layers,
                    enableWatermark = enableWatermark as Boolean,
                    impressionTrackers = impressionTrackers,
                    shareTrackers = shareTrackers,
                    watermarkType = watermarkType,
                    shareTextSettings = shareTextSettings
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ApiSticker> = this.constructorRef
                    ?: ApiSticker::class.java.getDeclaredConstructor(
                            Int::class.javaPrimitiveType,
                            Int::class.javaObjectType,
                            String::class.java,
                            FixedWidthResource::class.java,
                            FixedWidthResource::class.java,
                            FixedWidthResource::class.java,
                            FixedWidthResource::class.java,
                            String::class.java,
                            String::class.java,
                            List::class.java,
                            Boolean::class.javaPrimitiveType,
                            String::class.java,
                            Boolean::class.javaPrimitiveType,
                            Boolean::class.javaPrimitiveType,
                            CustomTextDetails::class.java,
                            String::class.java,
                            String::class.java,
                            CustomHeadDetails::class.java,
                            String::class.java,
                            Boolean::class.javaPrimitiveType,
                            WatermarkDetails::class.java,
                            List::class.java,
                            Boolean::class.javaPrimitiveType,
                            List::class.java,
                            List::class.java,
                            String::class.java,
                            ShareTextSettings::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // Arguments follow the constructor's declared order, then the mask, whose set bits
            // make the constructor substitute each missing property's declared default, then null
            // for the marker parameter. The parameter type list above must match ApiSticker's
            // primary constructor exactly, or getDeclaredConstructor throws NoSuchMethodException.
            // Any exception raised inside the constructor reaches the caller wrapped in
            // InvocationTargetException.
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    currentVersion,
                    backgroundColor,
                    fixedWidthTiny,
                    fixedWidthSmall,
                    fixedWidthMedium,
                    fixedWidthFull,
                    provider,
                    shareURL,
                    shareTexts,
                    enableShareTextInKeyboard,
                    url,
                    useMascotHead,
                    useUserProvidedText,
                    customTextDetails,
                    rawResourcesURL,
                    translatedOTFText,
                    customHeadDetails,
                    gender,
                    isHeadSupported,
                    watermarkDetails,
                    layers,
                    enableWatermark,
                    impressionTrackers,
                    shareTrackers,
                    watermarkType,
                    shareTextSettings,
                    mask,
                    null
            )
        }
    }

    /**
     * Writes every property under its JSON key, in the same order as options, using the same
     * adapter that reads it, so fromJson can read the output back.
     */
    override fun toJson(writer: JsonWriter, value_: ApiSticker?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("currentVersion")
        nullableIntAdapter.toJson(writer, value_.currentVersion)
        writer.name("backgroundColor")
        nullableStringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("fixedWidthTiny")
        nullableFixedWidthAdapter.toJson(writer, value_.fixedWidthTiny)
        writer.name("fixedWidthSmall")
        nullableFixedWidthAdapter.toJson(writer, value_.fixedWidthSmall)
        writer.name("fixedWidthMedium")
        nullableFixedWidthAdapter.toJson(writer, value_.fixedWidthMedium)
        writer.name("fixedWidthFull")
        nullableFixedWidthAdapter.toJson(writer, value_.fixedWidthFull)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value_.provider)
        writer.name("shareURL")
        nullableStringAdapter.toJson(writer, value_.shareURL)
        writer.name("shareTexts")
        nullableListOfShareTextsAdapter.toJson(writer, value_.shareTexts)
        writer.name("enableShareTextInKeyboard")
        // Boolean flags are always written as true or false. Null-valued nullable properties are
        // passed to their adapters as null, and whether their key then appears in the output
        // depends on the writer's serializeNulls setting.
        booleanAdapter.toJson(writer, value_.enableShareTextInKeyboard)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("useMascotHead")
        booleanAdapter.toJson(writer, value_.useMascotHead)
        writer.name("useUserProvidedText")
        booleanAdapter.toJson(writer, value_.useUserProvidedText)
        writer.name("customTextDetails")
        nullableCustomTextDetailsAdapter.toJson(writer, value_.customTextDetails)
        writer.name("rawResourcesURL")
        nullableStringAdapter.toJson(writer, value_.rawResourcesURL)
        writer.name("translatedOTFText")
        nullableStringAdapter.toJson(writer, value_.translatedOTFText)
        writer.name("customHeadDetails")
        nullableCustomHeadDetailsAdapter.toJson(writer, value_.customHeadDetails)
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value_.gender)
        writer.name("isHeadSupported")
        booleanAdapter.toJson(writer, value_.isHeadSupported)
        writer.name("watermarkDetails")
        nullableWatermarkDetailsAdapter.toJson(writer, value_.watermarkDetails)
        writer.name("layers")
        nullableListOfStringAdapter.toJson(writer, value_.layers)
        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, value_.enableWatermark)
        writer.name("impressionTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value_.impressionTrackers)
        writer.name("shareTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value_.shareTrackers)
        writer.name("watermarkType")
        nullableStringAdapter.toJson(writer, value_.watermarkType)
        writer.name("shareTextSettings")
        nullableShareTextSettingsAdapter.toJson(writer, value_.shareTextSettings)
        writer.endObject()
    }
}
