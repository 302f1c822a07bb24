/*
 * Converts JSON objects to ApiAnimatedSticker and back using Moshi. The constructor looks up one
 * delegate adapter per distinct property type, and fromJson and toJson pass each of the 23
 * properties through them. fromJson reads keys in any order and records in a bit mask which
 * defaulted parameters it saw. It then calls the constructor directly when every one was present,
 * or otherwise a reflective constructor that fills the absent ones with their declared defaults.
 * That reflective constructor is looked up on first need and kept in constructorRef for later
 * calls.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.quadarix.bobblesdk.core.moshi.HexColor
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

internal class ApiAnimatedStickerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiAnimatedSticker>() {
    /**
     * The order of names here must match the constructor parameter order. selectName returns the
     * index into this list, and fromJson uses that index both as its when-branch and as the bit to
     * clear in mask0, so reordering or inserting a name shifts every bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "gender",
            "backgroundColor", "translatedOTFText", "currentVersion", "useUserProvidedText",
            "isHeadSupported", "enableWatermark", "fixedWidthFull", "fixedWidthMedium",
            "fixedWidthSmall", "fixedWidthTiny", "impressionTrackers", "shareTrackers",
            "rawResourcesURL", "shareURL", "customTextDetails", "customHeadDetails",
            "watermarkDetails", "shareTexts", "enableShareTextInKeyboard", "watermarkType",
            "shareTextSettings")

    /**
     * Delegates are resolved once, when the adapter is built, and are shared by every property of
     * the same type; the trailing name is the property the lookup is reported against.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "gender")

    // backgroundColor is read through a JSON qualifier annotation
    private val intAnnotationAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, setOf(HexColor()), "backgroundColor")

    /**
     * Requests the same String type as stringAdapter; only the Kotlin type differs. A JSON null is
     * accepted here and stored as null for the four nullable string properties.
     */
    private val stringNullableAnyAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "translatedOTFText")

    /**
     * The boxed Integer type lets a JSON null for currentVersion come back as null, whereas the
     * non-null id throws on null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "currentVersion")

    /**
     * Shared by all four Boolean properties; each call site throws unexpectedNull itself because
     * those properties are non-null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "useUserProvidedText")

    private val fixedWidthResourceNullableAnyAdapter: JsonAdapter<FixedWidthResource?> =
            moshi.adapter(FixedWidthResource::class.java, emptySet(), "fixedWidthFull")

    /**
     * Parameterized List<Tracker> type, shared by impressionTrackers and shareTrackers.
     */
    private val listOfTrackerNullableAnyAdapter: JsonAdapter<List<Tracker>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java),
            emptySet(), "impressionTrackers")

    private val customTextDetailsNullableAnyAdapter: JsonAdapter<CustomTextDetails?> =
            moshi.adapter(CustomTextDetails::class.java, emptySet(), "customTextDetails")

    private val customHeadDetailsNullableAnyAdapter: JsonAdapter<CustomHeadDetails?> =
            moshi.adapter(CustomHeadDetails::class.java, emptySet(), "customHeadDetails")

    private val watermarkDetailsNullableAnyAdapter: JsonAdapter<WatermarkDetails?> =
            moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

    private val listOfShareTextsNullableAnyAdapter: JsonAdapter<List<ShareTexts>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java),
            emptySet(), "shareTexts")

    private val shareTextSettingsNullableAnyAdapter: JsonAdapter<ShareTextSettings?> =
            moshi.adapter(ShareTextSettings::class.java, emptySet(), "shareTextSettings")

    @Volatile
    private var constructorRef: Constructor<ApiAnimatedSticker>? = null

    /**
     * Returns a fixed label naming the target type; it does not depend on any parsed state.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("ApiAnimatedSticker").append(')')
        }
    }

    /**
     * Reads one JSON object. Unknown keys are skipped, a repeated key keeps its last value, a JSON
     * null for a non-null property throws unexpectedNull, and a missing id throws missingProperty
     * on either construction path.
     */
    override fun fromJson(reader: JsonReader): ApiAnimatedSticker? {
        var id: Int? = null
        var gender: String? = null
        // Defaulted non-null properties start at 0 or false so the reflective call at the end has
        // a value for primitive parameter slots; while their mask bit stays set, the constructor
        // uses the declared default instead.
        var backgroundColor: Int? = 0
        var translatedOTFText: String? = null
        var isHeadSupported: Boolean? = false
        var useUserProvidedText: Boolean? = false
        var rawResourcesURL: String? = null
        var currentVersion: Int? = null
        var shareURL: String? = null
        var enableWatermark: Boolean? = false
        var fixedWidthFull: FixedWidthResource? = null
        var fixedWidthMedium: FixedWidthResource? = null
        var fixedWidthSmall: FixedWidthResource? = null
        var fixedWidthTiny: FixedWidthResource? = null
        var impressionTrackers: List<Tracker>? = null
        var shareTrackers: List<Tracker>? = null
        var customTextDetails: CustomTextDetails? = null
        var customHeadDetails: CustomHeadDetails? = null
        var watermarkDetails: WatermarkDetails? = null
        var shareTexts: List<ShareTexts>? = null
        var enableShareTextInKeyboard: Boolean? = false
        var watermarkType: String? = null
        var shareTextSettings: ShareTextSettings? = null
        // All 32 bits start set. Bit n matches option index n and constructor parameter n, and
        // each recognised key clears its bit, so bits 1 to 22 stay set only for properties absent
        // from the JSON. Bit 0, for id, is never cleared.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender",
                            "gender", reader)
                    // 0xfffffffd is all ones except 0x2, so this clears bit 1 and marks gender as
                    // read.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    backgroundColor = intAnnotationAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                    // Clears bit 2 (0x4). The value is whatever the HexColor-qualified delegate
                    // returns, and it must be non-null.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // A JSON null is kept as null and still clears bit 3. An explicit null
                    // therefore overrides the declared default instead of falling back to it.
                    translatedOTFText = stringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    currentVersion = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    useUserProvidedText = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("useUserProvidedText", "useUserProvidedText",
                                    reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    isHeadSupported = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isHeadSupported", "isHeadSupported", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    enableWatermark = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    // Bits 8 to 11 belong to the four fixedWidth properties in Full, Medium,
                    // Small, Tiny order. All four share one delegate.
                    fixedWidthFull =
                            fixedWidthResourceNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    fixedWidthMedium =
                            fixedWidthResourceNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    fixedWidthSmall =
                            fixedWidthResourceNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    fixedWidthTiny =
                            fixedWidthResourceNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    impressionTrackers =
                            listOfTrackerNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    shareTrackers = listOfTrackerNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    rawResourcesURL = stringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    shareURL = stringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    customTextDetails = customTextDetailsNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    customHeadDetails = customHeadDetailsNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    watermarkDetails = watermarkDetailsNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    shareTexts = listOfShareTextsNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    // Clears bit 20 (0x100000). Like the other Booleans, a JSON null throws rather
                    // than falling back to the default.
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enableShareTextInKeyboard",
                                    "enableShareTextInKeyboard", reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    watermarkType = stringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    shareTextSettings =
                        shareTextSettingsNullableAnyAdapter.fromJson(reader)
                    // Bit 22 (0x400000) is the highest bit used; bits 23 to 31 are never cleared.
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
            }
        }
        // Consumes the closing brace, so the reader is positioned after this object for the
        // caller.
        reader.endObject()
        // 0xff800001 has bit 0 and bits 23 to 31 set and bits 1 to 22 clear, which is the state
        // after all 22 defaulted keys were read. In that case the as casts below cannot fail,
        // because each cleared bit means its branch assigned a non-null value. Example: JSON
        // holding only id and gender leaves mask0 at 0xfffffffd, fails this test and takes the
        // reflective path.
        if (mask0 == 0xff800001.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ApiAnimatedSticker(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                gender = gender as String,
                backgroundColor = backgroundColor as Int,
                translatedOTFText = translatedOTFText,
                currentVersion = currentVersion,
                useUserProvidedText = useUserProvidedText as Boolean,
                isHeadSupported = isHeadSupported as Boolean,
                enableWatermark = enableWatermark as Boolean,
                fixedWidthFull = fixedWidthFull,
                fixedWidthMedium = fixedWidthMedium,
                fixedWidthSmall = fixedWidthSmall,
                fixedWidthTiny = fixedWidthTiny,
                impressionTrackers = impressionTrackers,
                shareTrackers = shareTrackers,
                rawResourcesURL = rawResourcesURL,
                shareURL = shareURL,
                customTextDetails = customTextDetails,
                customHeadDetails = customHeadDetails,
                watermarkDetails = watermarkDetails,
                shareTexts = shareTexts,
                enableShareTextInKeyboard = enableShareTextInKeyboard as Boolean,
                watermarkType = watermarkType,
                shareTextSettings = shareTextSettings,
            )
        }
        // The parameter types must list the 23 properties in constructor order, followed by an Int
        // for the default mask and the DEFAULT_CONSTRUCTOR_MARKER type. Primitive types are used
        // for non-null Int and Boolean properties and boxed Integer for currentVersion, so any
        // change to a property's type or order must be mirrored here.
        val localConstructor: Constructor<ApiAnimatedSticker> =
            this.constructorRef ?: ApiAnimatedSticker::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, FixedWidthResource::class.java, FixedWidthResource::class.java, FixedWidthResource::class.java, FixedWidthResource::class.java, List::class.java, List::class.java, String::class.java, String::class.java, CustomTextDetails::class.java, CustomHeadDetails::class.java, WatermarkDetails::class.java, List::class.java, Boolean::class.javaPrimitiveType, String::class.java, ShareTextSettings::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Cached so later calls skip the reflective lookup.
                this.constructorRef = it
            }
        // Passes mask0 so that each parameter whose bit is still set receives its declared
        // default, and null fills the marker slot. Example: if only id and gender were read,
        // gender is used as given while backgroundColor gets its declared default rather than the
        // local 0.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            gender,
            backgroundColor,
            translatedOTFText,
            currentVersion,
            useUserProvidedText,
            isHeadSupported,
            enableWatermark,
            fixedWidthFull,
            fixedWidthMedium,
            fixedWidthSmall,
            fixedWidthTiny,
            impressionTrackers,
            shareTrackers,
            rawResourcesURL,
            shareURL,
            customTextDetails,
            customHeadDetails,
            watermarkDetails,
            shareTexts,
            enableShareTextInKeyboard,
            watermarkType,
            shareTextSettings,
            mask0,
            null
        )
    }

    /**
     * Writes every property under its JSON name in the same order as options. Nullable properties
     * are handed to their delegates even when null, and the writer's null setting decides whether
     * they appear. A null value_ throws, so callers that may pass null need the adapter wrapped
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ApiAnimatedSticker?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("gender")
        stringAdapter.toJson(writer, value_.gender)
        writer.name("backgroundColor")
        // Goes through the same qualified delegate used for reading, so the written form of
        // backgroundColor matches what fromJson accepts.
        intAnnotationAdapter.toJson(writer, value_.backgroundColor)
        writer.name("translatedOTFText")
        stringNullableAnyAdapter.toJson(writer, value_.translatedOTFText)
        writer.name("currentVersion")
        nullableIntAdapter.toJson(writer, value_.currentVersion)
        writer.name("useUserProvidedText")
        booleanAdapter.toJson(writer, value_.useUserProvidedText)
        writer.name("isHeadSupported")
        booleanAdapter.toJson(writer, value_.isHeadSupported)
        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, value_.enableWatermark)
        writer.name("fixedWidthFull")
        fixedWidthResourceNullableAnyAdapter.toJson(writer, value_.fixedWidthFull)
        writer.name("fixedWidthMedium")
        fixedWidthResourceNullableAnyAdapter.toJson(writer, value_.fixedWidthMedium)
        writer.name("fixedWidthSmall")
        fixedWidthResourceNullableAnyAdapter.toJson(writer, value_.fixedWidthSmall)
        writer.name("fixedWidthTiny")
        fixedWidthResourceNullableAnyAdapter.toJson(writer, value_.fixedWidthTiny)
        writer.name("impressionTrackers")
        listOfTrackerNullableAnyAdapter.toJson(writer, value_.impressionTrackers)
        writer.name("shareTrackers")
        listOfTrackerNullableAnyAdapter.toJson(writer, value_.shareTrackers)
        writer.name("rawResourcesURL")
        stringNullableAnyAdapter.toJson(writer, value_.rawResourcesURL)
        writer.name("shareURL")
        stringNullableAnyAdapter.toJson(writer, value_.shareURL)
        writer.name("customTextDetails")
        customTextDetailsNullableAnyAdapter.toJson(writer, value_.customTextDetails)
        writer.name("customHeadDetails")
        customHeadDetailsNullableAnyAdapter.toJson(writer, value_.customHeadDetails)
        writer.name("watermarkDetails")
        watermarkDetailsNullableAnyAdapter.toJson(writer, value_.watermarkDetails)
        writer.name("shareTexts")
        listOfShareTextsNullableAnyAdapter.toJson(writer, value_.shareTexts)
        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value_.enableShareTextInKeyboard)
        writer.name("watermarkType")
        stringNullableAnyAdapter.toJson(writer, value_.watermarkType)
        writer.name("shareTextSettings")
        shareTextSettingsNullableAnyAdapter.toJson(writer, value_.shareTextSettings)
        writer.endObject()
    }
}
