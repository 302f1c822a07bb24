/*
 * Converts BigmojiContentData to and from JSON objects with Moshi, passing each field to an
 * adapter that the constructor gets once from the Moshi instance. fromJson walks the object's keys
 * and matches them against a fixed name table. It keeps each value in a local variable and records
 * in a bitmask which defaulted constructor parameters were seen. When all of them were seen it
 * calls the constructor directly; otherwise it looks up the default-filling constructor once,
 * caches it, and passes the mask so absent fields take their declared defaults. toJson writes the
 * same keys back in the same order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.DateTime
import java.lang.reflect.Constructor

class BigmojiContentDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BigmojiContentData>() {
    /**
     * Each name's position in this list is the index that selectName returns, so the when branches
     * in fromJson depend on this exact order; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "emoji", "enableWatermark", "enlargeAudioURL",
            "imageId", "impressionTrackers", "sendAudioURL",
            "shareTrackers", "url", "watermarkDetails",
            "webpURL", "nonWatermarkedNonTransparentGifURL",
            "nonWatermarkedWebpURL", "shareTexts", "enableShareTextInKeyboard",
            "isCombo", "type", "createdAt", "updatedAt", "watermarkType",
			"autoDownload", "shareTextSettings"
    )

    /**
     * Non-null String adapter, also used for the required "type" key, so a JSON null for either
     * key is rejected rather than stored.
     */
    private val emojiAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "emoji")

    private val enableWatermarkAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "enableWatermark")

    /**
     * Shared by the seven optional String fields: enlargeAudioURL, sendAudioURL, url, webpURL, the
     * gif URL, nonWatermarkedWebpURL and watermarkType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "enlargeAudioURL")

    private val imageIdAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "imageId")

    /**
     * Also reads and writes shareTrackers, since both keys hold a list of Tracker.
     */
    private val impressionTrackersAdapter: JsonAdapter<List<Tracker>?> =
            moshi.adapter<List<Tracker>?>(Types.newParameterizedType(List::class.java,
            Tracker::class.java), emptySet(), "impressionTrackers")

    private val watermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
            moshi.adapter<WatermarkDetails?>(WatermarkDetails::class.java, emptySet(),
            "watermarkDetails")

    private val shareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
            moshi.adapter<List<ShareTexts>?>(Types.newParameterizedType(List::class.java,
            ShareTexts::class.java), emptySet(), "shareTexts")

    /**
     * Non-null Boolean adapter shared by enableShareTextInKeyboard, isCombo and autoDownload,
     * which map to primitive constructor parameters, so a JSON null is refused for all three.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "enableShareTextInKeyboard")

    /**
     * Carries the DateTime qualifier, so Moshi supplies whatever adapter is registered for Long
     * values with that qualifier; it serves both createdAt and updatedAt.
     */
    private val createdAtAdapter: JsonAdapter<Long?> =
            moshi.adapter<Long?>(Long::class.javaObjectType, setOf(DateTime()),
            "createdAt")

    private val shareTextSettingsAdapter: JsonAdapter<ShareTextSettings?> =
		moshi.adapter<ShareTextSettings?>(
			ShareTextSettings::class.java, emptySet(),
			"shareTextSettings"
		)

    // Cached synthetic constructor that fills in default arguments
    @Volatile
    private var constructorRef: Constructor<BigmojiContentData>? = null

    /**
     * Reads one JSON object in any key order; unknown keys are skipped, a repeated key keeps its
     * last value, and a missing or null emoji throws JsonDataException.
     */
    override fun fromJson(reader: JsonReader): BigmojiContentData {
        var emoji: String? = null
        var enableWatermark: Boolean? = null
        var enlargeAudioURL: String? = null
        var imageId: Int? = null
        var impressionTrackers: List<Tracker>? = null
        var sendAudioURL: String? = null
        var shareTrackers: List<Tracker>? = null
        var url: String? = null
        var watermarkDetails: WatermarkDetails? = null
        var webpURL: String? = null
        var nonWatermarkedNonTransparentGifURL: String? = null
        var nonWatermarkedWebpURL: String? = null
        var shareTexts: List<ShareTexts>? = null
        // These three start at false only to satisfy the non-null type; if their key is absent the
        // mask bit stays set and the constructor substitutes the declared default instead.
        var enableShareTextInKeyboard: Boolean = false
        var isCombo: Boolean = false
        var type: String? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var watermarkType: String? = null
        var autoDownload: Boolean = false
        var shareTextSettings: ShareTextSettings? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 for a
            // key not in the table.
            when (reader.selectName(options)) {
                0 -> emoji = emojiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji",
                        reader)

                1 -> enableWatermark = enableWatermarkAdapter.fromJson(reader)

                2 -> enlargeAudioURL = nullableStringAdapter.fromJson(reader)

                3 -> imageId = imageIdAdapter.fromJson(reader)

                4 -> impressionTrackers = impressionTrackersAdapter.fromJson(reader)

                5 -> sendAudioURL = nullableStringAdapter.fromJson(reader)

                6 -> shareTrackers = impressionTrackersAdapter.fromJson(reader)

                7 -> url = nullableStringAdapter.fromJson(reader)

                8 -> watermarkDetails = watermarkDetailsAdapter.fromJson(reader)

                9 -> webpURL = nullableStringAdapter.fromJson(reader)

                10 -> nonWatermarkedNonTransparentGifURL = nullableStringAdapter.fromJson(reader)

                // Each cleared bit is 1 shl the parameter's position in the constructor, counting
                // from 0: nonWatermarkedWebpURL is parameter 11, hence 0x800, and later cases
                // follow the same rule up to shareTextSettings at 0x100000.
                11 -> {
                    nonWatermarkedWebpURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x800).inv()
                }

                12 -> {
                    shareTexts = shareTextsAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1000).inv()
                }

                13 -> {
                    enableShareTextInKeyboard =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableShareTextInKeyboard",
                            "enableShareTextInKeyboard", reader)
                    mask0 = mask0 and (0x2000).inv()
                }

                14 -> {
                    isCombo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCombo",
                            "isCombo", reader)
                    mask0 = mask0 and (0x4000).inv()
                }

                15 -> {
                    type = emojiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                    mask0 = mask0 and (0x8000).inv()
                }

                16 -> {
                    createdAt = createdAtAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10000).inv()
                }

                17 -> {
                    updatedAt = createdAtAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20000).inv()
                }

                18 -> watermarkType = nullableStringAdapter.fromJson(reader)

				19 -> {
					autoDownload = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"autoDownload",
						"autoDownload", reader
					)
					mask0 = mask0 and (0x80000).inv()
				}

				20 -> {
					shareTextSettings = shareTextSettingsAdapter.fromJson(reader)
					mask0 = mask0 and (0x100000).inv()
				}

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constant is -1 with the nine bits of cases 11 to 17, 19 and 20 cleared: those bits
        // sum to 0x1BF800 = 1832960, and ~1832960 = -1832961. If, say, only emoji and type arrive,
        // mask0 is -1 with just 0x8000 cleared, this test fails, and the reflective path fills the
        // rest. Reaching the direct call means case 15 assigned type a non-null value, which is
        // why the cast to String holds.
        if (mask0 == -1832961) {
            // Every parameter with a default value was read, so the constructor is called directly
            return BigmojiContentData(
                    emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                    enableWatermark = enableWatermark,
                    enlargeAudioURL = enlargeAudioURL,
                    imageId = imageId,
                    impressionTrackers = impressionTrackers,
                    sendAudioURL = sendAudioURL,
                    shareTrackers = shareTrackers,
                    url = url,
                    watermarkDetails = watermarkDetails,
                    webpURL = webpURL,
                    gifURL = nonWatermarkedNonTransparentGifURL,
                    nonWatermarkedWebpURL = nonWatermarkedWebpURL,
                    shareTexts = shareTexts,
                    enableShareTextInKeyboard = enableShareTextInKeyboard,
                    isCombo = isCombo,
                    type = type as String,
                    createdAt = createdAt,
                    updatedAt = updatedAt,
                    watermarkType = watermarkType,
				    autoDownload = autoDownload,
				    shareTextSettings = shareTextSettings
            )
        }
        // Missing parameters fall back to their defaults through the synthetic constructor
        val localConstructor: Constructor<BigmojiContentData> = this.constructorRef
                ?: BigmojiContentData::class.java.getDeclaredConstructor(
                        String::class.java,
                        Boolean::class.javaObjectType,
                        String::class.java,
                        Int::class.javaObjectType,
                        List::class.java,
                        String::class.java,
                        List::class.java,
                        String::class.java,
                        WatermarkDetails::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        ShareTextSettings::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The lookup above lists the 21 property types in declaration order, then the Int mask and
        // the marker; primitive slots must use javaPrimitiveType and the rest boxed types, or
        // getDeclaredConstructor finds no match. The @Volatile constructorRef keeps the result, so
        // reflection usually happens once; two threads racing on the first call may both look it
        // up and get the same constructor. Arguments here follow that same order, mask0 tells the
        // constructor which parameters to replace with defaults, and the trailing null fills the
        // marker slot.
        return localConstructor.newInstance(
                emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                enableWatermark,
                enlargeAudioURL,
                imageId,
                impressionTrackers,
                sendAudioURL,
                shareTrackers,
                url,
                watermarkDetails,
                webpURL,
                nonWatermarkedNonTransparentGifURL,
                nonWatermarkedWebpURL,
                shareTexts,
                enableShareTextInKeyboard,
                isCombo,
                type,
                createdAt,
                updatedAt,
                watermarkType,
                autoDownload,
                shareTextSettings,
                mask0,
                /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Writes every property under its JSON key, in the order of the options table; whether
     * null-valued keys appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: BigmojiContentData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("emoji")
        emojiAdapter.toJson(writer, value.emoji)

        writer.name("enableWatermark")
        enableWatermarkAdapter.toJson(writer, value.enableWatermark)

        writer.name("enlargeAudioURL")
        nullableStringAdapter.toJson(writer, value.enlargeAudioURL)

        writer.name("imageId")
        imageIdAdapter.toJson(writer, value.imageId)

        writer.name("impressionTrackers")
        impressionTrackersAdapter.toJson(writer, value.impressionTrackers)

        writer.name("sendAudioURL")
        nullableStringAdapter.toJson(writer, value.sendAudioURL)

        writer.name("shareTrackers")
        impressionTrackersAdapter.toJson(writer, value.shareTrackers)

        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)

        writer.name("watermarkDetails")
        watermarkDetailsAdapter.toJson(writer, value.watermarkDetails)

        writer.name("webpURL")
        nullableStringAdapter.toJson(writer, value.webpURL)

        writer.name("nonWatermarkedNonTransparentGifURL")
        // The gifURL property is written under the longer JSON key, the same key fromJson reads
        // into it, so a round trip keeps the value.
        nullableStringAdapter.toJson(writer, value.gifURL)

        writer.name("nonWatermarkedWebpURL")
        nullableStringAdapter.toJson(writer, value.nonWatermarkedWebpURL)

        writer.name("shareTexts")
        shareTextsAdapter.toJson(writer, value.shareTexts)

        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)

        writer.name("isCombo")
        booleanAdapter.toJson(writer, value.isCombo)

        writer.name("type")
        emojiAdapter.toJson(writer, value.type)

        writer.name("createdAt")
        createdAtAdapter.toJson(writer, value.createdAt)

        writer.name("updatedAt")
        createdAtAdapter.toJson(writer, value.updatedAt)

        writer.name("watermarkType")
        nullableStringAdapter.toJson(writer, value.watermarkType)

		writer.name("autoDownload")
		booleanAdapter.toJson(writer, value.autoDownload)

		writer.name("shareTextSettings")
		shareTextSettingsAdapter.toJson(writer, value.shareTextSettings)
        writer.endObject()
    }

    /**
     * The capacity 40 is exactly the length of the resulting text,
     * GeneratedJsonAdapter(BigmojiContentData).
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BigmojiContentData").append(')')
    }
}
