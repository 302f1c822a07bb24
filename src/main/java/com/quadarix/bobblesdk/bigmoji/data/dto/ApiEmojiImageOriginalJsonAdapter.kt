/*
 * Reads a JSON object into ApiEmojiImageOriginal and writes one back out. Keys are matched by
 * their position in a fixed name table, and each value is handed to a per-type Moshi adapter built
 * once when this adapter is constructed. While reading, a bit mask records which properties that
 * have defaults appeared. If all of them appeared, the plain constructor runs; otherwise a cached
 * reflected constructor takes the mask and fills in Kotlin defaults for the rest. Writing emits
 * all seventeen properties in declaration order, using the same JSON names as reading.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.DateTimeNullable
import java.lang.reflect.Constructor

class ApiEmojiImageOriginalJsonAdapter(moshi: Moshi) : JsonAdapter<ApiEmojiImageOriginal>() {
    /**
     * The order of these names fixes the indexes that selectName returns in fromJson, so inserting
     * a name shifts every later branch and mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enableWatermark", "imageId",
        "impressionTrackers", "shareTrackers", "url", "autoDownload", "watermarkDetails", "webpURL",
        "shareTexts", "enableShareTextInKeyboard", "type", "isCombo", "createdAt", "updatedAt",
        "watermarkType", "nonWatermarkedNonTransparentGifURL", "nonWatermarkedWebpURL")

    /**
     * Boxed Boolean type, so a JSON null is returned as null instead of failing.
     */
    private val enableWatermarkAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enableWatermark")

    private val imageIdAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "imageId")

    /**
     * Shared by impressionTrackers and shareTrackers; the last argument only labels the adapter in
     * Moshi error messages.
     */
    private val listOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(),
            "impressionTrackers")

    /**
     * Nullable, and shared by url, webpURL, watermarkType, gifURL and nonWatermarkedWebpURL.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "url")

    /**
     * Shared by the three non-null booleans; fromJson turns a JSON null into an unexpectedNull
     * error instead of storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "autoDownload")

    private val watermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
        moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

    private val listOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java),
            emptySet(), "shareTexts")

    /**
     * Kept apart from stringAdapter because type is non-null, so a JSON null for it must fail.
     */
    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    /**
     * The DateTimeNullable qualifier makes Moshi look up the adapter registered for that
     * annotation instead of the plain Long one; createdAt and updatedAt both use it.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType,
            setOf(DateTimeNullable()), "createdAt")

    @Volatile
    private var constructorRef: Constructor<ApiEmojiImageOriginal>? = null

    override fun fromJson(reader: JsonReader): ApiEmojiImageOriginal {
        var enableWatermark: Boolean? = null
        var imageId: Int? = null
        var impressionTrackers: List<Tracker>? = null
        var shareTrackers: List<Tracker>? = null
        var url: String? = null
        // These starting values matter only on the plain-constructor path, which runs only after
        // every defaulted property has been overwritten from JSON.
        var autoDownload: Boolean? = false
        var watermarkDetails: WatermarkDetails? = null
        var webpURL: String? = null
        var shareTexts: List<ShareTexts>? = null
        var enableShareTextInKeyboard: Boolean? = false
        var type: String? = null
        var isCombo: Boolean? = false
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var watermarkType: String? = null
        var gifURL: String? = null
        var nonWatermarkedWebpURL: String? = null
        // Each cleared bit marks a parameter with a default value that was read from the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the key in options, or -1 for a key that is not
            // listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its whole value, including nested objects, are skipped,
                    // so extra server fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> enableWatermark = enableWatermarkAdapter.fromJson(reader)
                1 -> imageId = imageIdAdapter.fromJson(reader)
                2 -> impressionTrackers = listOfTrackerAdapter.fromJson(reader)
                3 -> shareTrackers = listOfTrackerAdapter.fromJson(reader)
                4 -> url = stringAdapter.fromJson(reader)
                5 -> {
                    autoDownload =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("autoDownload", "autoDownload", reader)
                    // Each defaulted property clears the bit at its parameter position:
                    // autoDownload is parameter 5, so its bit is 0x20.
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> watermarkDetails = watermarkDetailsAdapter.fromJson(reader)
                7 -> webpURL = stringAdapter.fromJson(reader)
                8 -> {
                    shareTexts = listOfShareTextsAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null is kept rather than
                    // replaced by the default.
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    enableShareTextInKeyboard =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enableShareTextInKeyboard",
                                "enableShareTextInKeyboard", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                // Parameter 10: bit 0x400. A missing type stays null here, and the defaults
                // constructor then substitutes "default".
                10 -> {
                    type =
                        typeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    isCombo =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isCombo", "isCombo", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    createdAt = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    updatedAt = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    watermarkType = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    gifURL = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    nonWatermarkedWebpURL = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
            }
        }
        reader.endObject()
        // All parameters with defaults were present, so the primary constructor can be used
        if (mask0 == 0x1ff20.inv()) {
            // Ten defaulted parameters give 0x20 plus 0x100 through 0x10000, which sums to
            // 0x1ff20. For example, JSON carrying only autoDownload leaves mask0 equal to ~0x20,
            // which does not match, so the defaults constructor is used instead.
            return ApiEmojiImageOriginal(
                enableWatermark = enableWatermark,
                imageId = imageId,
                impressionTrackers = impressionTrackers,
                shareTrackers = shareTrackers,
                url = url,
                autoDownload = autoDownload!!,
                watermarkDetails = watermarkDetails,
                webpURL = webpURL,
                shareTexts = shareTexts,
                enableShareTextInKeyboard = enableShareTextInKeyboard!!,
                type = type as String,
                isCombo = isCombo!!,
                createdAt = createdAt,
                updatedAt = updatedAt,
                watermarkType = watermarkType,
                gifURL = gifURL,
                nonWatermarkedWebpURL = nonWatermarkedWebpURL
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing values
        val localConstructor: Constructor<ApiEmojiImageOriginal> = this.constructorRef
            ?: ApiEmojiImageOriginal::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType, Int::class.javaObjectType, List::class.java,
                List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                WatermarkDetails::class.java, String::class.java, List::class.java,
                Boolean::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
                Long::class.javaObjectType, Long::class.javaObjectType, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Set bits in mask0 tell the constructor which arguments to ignore in favour of their
        // declared defaults; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            enableWatermark,
            imageId,
            impressionTrackers,
            shareTrackers,
            url,
            autoDownload,
            watermarkDetails,
            webpURL,
            shareTexts,
            enableShareTextInKeyboard,
            type,
            isCombo,
            createdAt,
            updatedAt,
            watermarkType,
            gifURL,
            nonWatermarkedWebpURL,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Writes every property even when it is null; whether null entries appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ApiEmojiImageOriginal?) {
        // Only non-null values are accepted; callers that need to write null should wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enableWatermark")
        enableWatermarkAdapter.toJson(writer, value.enableWatermark)
        writer.name("imageId")
        imageIdAdapter.toJson(writer, value.imageId)
        writer.name("impressionTrackers")
        listOfTrackerAdapter.toJson(writer, value.impressionTrackers)
        writer.name("shareTrackers")
        listOfTrackerAdapter.toJson(writer, value.shareTrackers)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("autoDownload")
        booleanAdapter.toJson(writer, value.autoDownload)
        writer.name("watermarkDetails")
        watermarkDetailsAdapter.toJson(writer, value.watermarkDetails)
        writer.name("webpURL")
        stringAdapter.toJson(writer, value.webpURL)
        writer.name("shareTexts")
        listOfShareTextsAdapter.toJson(writer, value.shareTexts)
        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("isCombo")
        booleanAdapter.toJson(writer, value.isCombo)
        writer.name("createdAt")
        nullableLongAdapter.toJson(writer, value.createdAt)
        writer.name("updatedAt")
        nullableLongAdapter.toJson(writer, value.updatedAt)
        writer.name("watermarkType")
        stringAdapter.toJson(writer, value.watermarkType)
        // Uses the same JSON name that fromJson maps to gifURL, so a written object reads back
        // into the same property.
        writer.name("nonWatermarkedNonTransparentGifURL")
        stringAdapter.toJson(writer, value.gifURL)
        writer.name("nonWatermarkedWebpURL")
        stringAdapter.toJson(writer, value.nonWatermarkedWebpURL)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target class; 43 is only the builder's initial capacity.
     */
    override fun toString(): String {
        return StringBuilder(43).apply {
            append("GeneratedJsonAdapter(")
            append("ApiEmojiImageOriginal")
            append(')')
        }.toString()
    }
}
