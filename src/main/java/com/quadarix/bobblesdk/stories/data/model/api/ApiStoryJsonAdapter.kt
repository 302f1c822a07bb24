/*
 * Converts ApiStory to and from a JSON object with Moshi. fromJson matches each key against a
 * fixed name table and reads its value with a type-specific delegate adapter. It also records in a
 * bitmask which constructor parameters with defaults appeared. If all of them appeared it calls
 * ApiStory's constructor directly; otherwise it calls a constructor found by reflection that takes
 * the mask, so ApiStory's own defaults fill the gaps. toJson writes every property back under the
 * same keys. The delegates and the cached constructor are shared by all calls on one instance.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * Every delegate adapter is fetched from the given Moshi once, when this adapter is built, not on
 * each read or write.
 */
class ApiStoryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStory>() {
    /**
     * The index of each name is both what selectName returns in fromJson and the bit cleared in
     * mask0. Reordering or inserting a name therefore shifts the when branches and the mask bits,
     * and changes the constant in the all-present check.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "contentType", "actors", "textBubbles", "watermarkDetails", "rawResourcesURL",
        "displayInterval", "enableWatermark", "isHeadSupported", "fixedWidthFull", "fixedWidthMedium",
        "fixedWidthSmall", "numShares", "orientation", "enableShareTextInKeyboard", "shareText",
        "shareTexts", "title", "videoDetails", "forceEnableStoryOfTheDayNotification", "ctaDetails"
    )

    /**
     * Shared by reads whose result must not be null; the ?: throw after each read turns a null
     * result into a JsonDataException naming the property and the JSON key.
     */
    private val requiredIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val requiredStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contentType")
    /**
     * Reads the JSON key "actors" into the headDetails property; the last argument is the property
     * name, not the key.
     */
    private val actorsAdapter: JsonAdapter<List<ApiHeadDetails>> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiHeadDetails::class.java), emptySet(), "headDetails")
    private val textBubblesAdapter: JsonAdapter<List<ApiTextBubble>> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiTextBubble::class.java), emptySet(), "textBubbles")
    /**
     * Nullable delegates: a JSON null here is kept as a null property instead of being rejected.
     */
    private val watermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> = moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "rawResourcesURL")
    /**
     * Uses the boxed Integer type so that displayInterval and numShares, which share this adapter,
     * can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "displayInterval")
    /**
     * One adapter serves all four boolean flags, each of which rejects a JSON null when read.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enableWatermark")
    /**
     * Shared by the full, medium and small fixed-width resources, which all have the same type.
     */
    private val fixedWidthResourceAdapter: JsonAdapter<ApiMascotHeadStory.FixedWidthResourceStory?> = moshi.adapter(ApiMascotHeadStory.FixedWidthResourceStory::class.java, emptySet(), "fixedWidthFull")
    private val shareTextsAdapter: JsonAdapter<List<ShareTexts>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), emptySet(), "shareTexts")
    private val videoDetailsAdapter: JsonAdapter<VideoDetails?> = moshi.adapter(VideoDetails::class.java, emptySet(), "videoDetails")
    private val ctaDetailsAdapter: JsonAdapter<CtaDetails?> = moshi.adapter(CtaDetails::class.java, emptySet(), "ctaDetails")

    // Cached synthetic constructor that fills in ApiStory's default values
    @Volatile
    private var constructorRef: Constructor<ApiStory>? = null

    /**
     * Capacity 30 matches the fixed result "GeneratedJsonAdapter(ApiStory)", which is exactly 30
     * characters.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ApiStory").append(')')
    }

    /**
     * Unknown keys are skipped, and a repeated key keeps its last value. A JSON null for id,
     * contentType, title, the two lists or a boolean throws at once. A missing id, contentType or
     * title throws only after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): ApiStory {
        reader.beginObject()
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1
        // For defaulted parameters these nulls are only placeholders: while a parameter's bit
        // stays set, the constructor replaces the passed value with ApiStory's default.
        var id: Int? = null
        var contentType: String? = null
        var headDetails: List<ApiHeadDetails>? = null
        var textBubbles: List<ApiTextBubble>? = null
        var watermarkDetails: WatermarkDetails? = null
        var rawResourcesURL: String? = null
        var displayInterval: Int? = null
        // Booleans start as false rather than null because the constructor takes primitive
        // booleans. With the bit still set, that false is discarded in favour of the default.
        var enableWatermark = false
        var isHeadSupported = false
        var fixedWidthFull: ApiMascotHeadStory.FixedWidthResourceStory? = null
        var fixedWidthMedium: ApiMascotHeadStory.FixedWidthResourceStory? = null
        var fixedWidthSmall: ApiMascotHeadStory.FixedWidthResourceStory? = null
        var numShares: Int? = null
        var orientation: String? = null
        var enableShareTextInKeyboard = false
        var shareText: String? = null
        var shareTexts: List<ShareTexts>? = null
        var title: String? = null
        var videoDetails: VideoDetails? = null
        var forceEnableStoryOfTheDayNotification = false
        var ctaDetails: CtaDetails? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // id has no mask bit and is treated as required: an absent key is caught later by
                // missingProperty.
                0 -> id = requiredIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> contentType = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType", "contentType", reader)
                2 -> {
                    // The null check runs before the mask update, so bit 2 clears only when
                    // headDetails holds a non-null list. The unchecked cast in the
                    // direct-constructor path relies on this.
                    headDetails = actorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headDetails", "actors", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    textBubbles = textBubblesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textBubbles", "textBubbles", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    // An explicit JSON null still clears bit 4. So "watermarkDetails": null gives
                    // a null property rather than ApiStory's default, and only an absent key keeps
                    // the default.
                    watermarkDetails = watermarkDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    rawResourcesURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                // displayInterval touches no bit: an absent key and a JSON null both end up as
                // null.
                6 -> displayInterval = nullableIntAdapter.fromJson(reader)
                7 -> {
                    enableWatermark = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    isHeadSupported = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isHeadSupported", "isHeadSupported", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    fixedWidthFull = fixedWidthResourceAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    fixedWidthMedium = fixedWidthResourceAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    fixedWidthSmall = fixedWidthResourceAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    numShares = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    orientation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    shareText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    shareTexts = shareTextsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                // title, like id and contentType, has no mask bit and must be present and
                // non-null.
                17 -> title = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                18 -> {
                    videoDetails = videoDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    forceEnableStoryOfTheDayNotification = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forceEnableStoryOfTheDayNotification", "forceEnableStoryOfTheDayNotification", reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                // ctaDetails also touches no bit, so when the key is absent it is passed as null.
                20 -> ctaDetails = ctaDetailsAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Every parameter with a default value was present: use the primary constructor
        if (mask0 == 0xfff20043.toInt()) {
            // Starting from -1 and clearing bits 2–5, 7–16, 18 and 19 leaves only bits 0, 1, 6, 17
            // and 20–31 set, which is 0xfff20043. Equality therefore means every defaulted key was
            // read.
            @Suppress("UNCHECKED_CAST")
            return ApiStory(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                contentType = contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
                headDetails = headDetails as List<ApiHeadDetails>,
                textBubbles = textBubbles as List<ApiTextBubble>,
                watermarkDetails = watermarkDetails,
                rawResourcesURL = rawResourcesURL,
                displayInterval = displayInterval,
                enableWatermark = enableWatermark,
                isHeadSupported = isHeadSupported,
                fixedWidthFull = fixedWidthFull,
                fixedWidthMedium = fixedWidthMedium,
                fixedWidthSmall = fixedWidthSmall,
                numShares = numShares,
                orientation = orientation,
                enableShareTextInKeyboard = enableShareTextInKeyboard,
                shareText = shareText,
                shareTexts = shareTexts,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                videoDetails = videoDetails,
                forceEnableStoryOfTheDayNotification = forceEnableStoryOfTheDayNotification,
                ctaDetails = ctaDetails
            )
        }

        // Reached when at least one defaulted key was absent; for example, a story without
        // "textBubbles" keeps bit 3 set. The constructor taking an extra Int mask and a marker is
        // looked up on first use and cached. Concurrent first calls may each look it up and
        // overwrite the reference.
        val localConstructor: Constructor<ApiStory> = this.constructorRef
            ?: ApiStory::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, List::class.java, List::class.java,
                WatermarkDetails::class.java, String::class.java, Int::class.javaObjectType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                ApiMascotHeadStory.FixedWidthResourceStory::class.java,
                ApiMascotHeadStory.FixedWidthResourceStory::class.java,
                ApiMascotHeadStory.FixedWidthResourceStory::class.java,
                Int::class.javaObjectType, String::class.java, Boolean::class.javaPrimitiveType,
                String::class.java, List::class.java, String::class.java, VideoDetails::class.java,
                Boolean::class.javaPrimitiveType, CtaDetails::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Passes mask0 after the properties and null as the marker. For each set bit the
        // constructor ignores the placeholder and computes ApiStory's default. Required properties
        // are still checked here, so a missing id throws before any instance is created.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
            headDetails,
            textBubbles,
            watermarkDetails,
            rawResourcesURL,
            displayInterval,
            enableWatermark,
            isHeadSupported,
            fixedWidthFull,
            fixedWidthMedium,
            fixedWidthSmall,
            numShares,
            orientation,
            enableShareTextInKeyboard,
            shareText,
            shareTexts,
            title ?: throw Util.missingProperty("title", "title", reader),
            videoDetails,
            forceEnableStoryOfTheDayNotification,
            ctaDetails,
            mask0,
            null
        )
    }

    /**
     * Writes all 21 keys in name-table order, with the property headDetails under "actors". Null
     * properties go through their adapters, and whether they appear as JSON null depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, apiStory: ApiStory?) {
        // A null story is rejected outright; callers that must write null need the nullSafe()
        // wrapper of this adapter.
        if (apiStory == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        requiredIntAdapter.toJson(writer, apiStory.id)
        writer.name("contentType")
        requiredStringAdapter.toJson(writer, apiStory.contentType)
        writer.name("actors")
        actorsAdapter.toJson(writer, apiStory.headDetails)
        writer.name("textBubbles")
        textBubblesAdapter.toJson(writer, apiStory.textBubbles)
        writer.name("watermarkDetails")
        watermarkDetailsAdapter.toJson(writer, apiStory.watermarkDetails)
        writer.name("rawResourcesURL")
        nullableStringAdapter.toJson(writer, apiStory.rawResourcesURL)
        writer.name("displayInterval")
        nullableIntAdapter.toJson(writer, apiStory.displayInterval)
        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, apiStory.enableWatermark)
        writer.name("isHeadSupported")
        booleanAdapter.toJson(writer, apiStory.isHeadSupported)
        writer.name("fixedWidthFull")
        fixedWidthResourceAdapter.toJson(writer, apiStory.fixedWidthFull)
        writer.name("fixedWidthMedium")
        fixedWidthResourceAdapter.toJson(writer, apiStory.fixedWidthMedium)
        writer.name("fixedWidthSmall")
        fixedWidthResourceAdapter.toJson(writer, apiStory.fixedWidthSmall)
        writer.name("numShares")
        nullableIntAdapter.toJson(writer, apiStory.numShares)
        writer.name("orientation")
        nullableStringAdapter.toJson(writer, apiStory.orientation)
        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, apiStory.enableShareTextInKeyboard)
        writer.name("shareText")
        nullableStringAdapter.toJson(writer, apiStory.shareText)
        writer.name("shareTexts")
        shareTextsAdapter.toJson(writer, apiStory.shareTexts)
        writer.name("title")
        requiredStringAdapter.toJson(writer, apiStory.title)
        writer.name("videoDetails")
        videoDetailsAdapter.toJson(writer, apiStory.videoDetails)
        writer.name("forceEnableStoryOfTheDayNotification")
        booleanAdapter.toJson(writer, apiStory.forceEnableStoryOfTheDayNotification)
        writer.name("ctaDetails")
        ctaDetailsAdapter.toJson(writer, apiStory.ctaDetails)
        writer.endObject()
    }
}
