/*
 * Converts between JSON objects and ApiEmojiOld for Moshi, using one adapter per distinct field
 * type and reusing it where fields share a type. fromJson fills twelve locals and clears a mask
 * bit for each defaulted field it sees. If both defaulted fields are present it calls the primary
 * constructor; otherwise a cached reflective defaults constructor fills in the missing ones.
 * toJson writes every field back in declaration order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class ApiEmojiOldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiEmojiOld>() {
    /**
     * The position in this list is the selectName index used in fromJson, so reordering it changes
     * which local each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imageId", "emoji", "url", "webpURL", "shareTrackers",
            "impressionTrackers", "enableWatermark", "watermarkDetails", "enlargeAudioURL",
            "sendAudioURL", "enableShareTextInKeyboard", "shareTexts")

    /**
     * The boxed Int type lets a JSON null become a null imageId instead of failing.
     */
    private val imageIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "imageId")

    private val emojiAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "emoji")

    /**
     * This one adapter serves url, webpURL, enlargeAudioURL and sendAudioURL; the "url" argument
     * only labels it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "url")

    /**
     * Also used for impressionTrackers, which has the same List<Tracker> type.
     */
    private val shareTrackersAdapter: JsonAdapter<List<Tracker>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "shareTrackers")

    private val enableWatermarkAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enableWatermark")

    private val watermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
            moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

    /**
     * Built for the primitive type, so fromJson below turns a null result into unexpectedNull.
     */
    private val enableShareTextInKeyboardAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enableShareTextInKeyboard")

    private val shareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), emptySet(), "shareTexts")

    /**
     * Concurrent first calls may each resolve the constructor; the results are equivalent, so it
     * does not matter which one is kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<ApiEmojiOld>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiEmojiOld)"

    /**
     * A null emoji throws as soon as it is read, while a missing emoji throws missingProperty only
     * after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): ApiEmojiOld {
        var imageId: Int? = null
        var emoji: String? = null
        var url: String? = null
        var webpURL: String? = null
        var shareTrackers: List<Tracker>? = null
        var impressionTrackers: List<Tracker>? = null
        var enableWatermark: Boolean? = null
        var watermarkDetails: WatermarkDetails? = null
        var enlargeAudioURL: String? = null
        var sendAudioURL: String? = null
        // When the key is absent, this false is still passed in, but bit 10 stays set, so the
        // constructor's own default is used in its place.
        var enableShareTextInKeyboard: Boolean? = false
        var shareTexts: List<ShareTexts>? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unlike emoji, a JSON null here is accepted and stored as null.
                0 -> imageId = imageIdAdapter.fromJson(reader)
                1 -> emoji = emojiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji",
                        "emoji", reader)
                2 -> url = nullableStringAdapter.fromJson(reader)
                3 -> webpURL = nullableStringAdapter.fromJson(reader)
                4 -> shareTrackers = shareTrackersAdapter.fromJson(reader)
                5 -> impressionTrackers = shareTrackersAdapter.fromJson(reader)
                6 -> enableWatermark = enableWatermarkAdapter.fromJson(reader)
                7 -> watermarkDetails = watermarkDetailsAdapter.fromJson(reader)
                8 -> enlargeAudioURL = nullableStringAdapter.fromJson(reader)
                9 -> sendAudioURL = nullableStringAdapter.fromJson(reader)
                10 -> {
                    enableShareTextInKeyboard = enableShareTextInKeyboardAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enableShareTextInKeyboard",
                                    "enableShareTextInKeyboard", reader)
                    // Clears bit 10 (0x400), which marks enableShareTextInKeyboard as supplied.
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    shareTexts = shareTextsAdapter.fromJson(reader)
                    // Clears bit 11 (0x800) even for an explicit JSON null, so that null is passed
                    // through as given rather than replaced by the default.
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                -1 -> {
                    reader.skipName()
                    // Unknown keys are consumed together with their values so the loop can
                    // continue.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFF3FF means bits 10 and 11 are both cleared; JSON holding shareTexts but not
        // enableShareTextInKeyboard leaves 0xFFFFF7FF, so it goes to the reflective branch, where
        // enableShareTextInKeyboard takes its default.
        if (mask0 == 0xFFFFF3FF.toInt()) {
            return ApiEmojiOld(
                imageId = imageId,
                emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                url = url,
                webpURL = webpURL,
                shareTrackers = shareTrackers,
                impressionTrackers = impressionTrackers,
                enableWatermark = enableWatermark,
                watermarkDetails = watermarkDetails,
                enlargeAudioURL = enlargeAudioURL,
                sendAudioURL = sendAudioURL,
                enableShareTextInKeyboard = enableShareTextInKeyboard!!,
                shareTexts = shareTexts
            )
        } else {
            // Use the synthetic defaults constructor so omitted parameters take their default values
            val localConstructor: Constructor<ApiEmojiOld> = this.cachedConstructor
                    ?: ApiEmojiOld::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    String::class.java, List::class.java, List::class.java,
                    Boolean::class.javaObjectType, WatermarkDetails::class.java,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.cachedConstructor = it }
            // The twelve values must follow the parameter order given to getDeclaredConstructor,
            // followed by the mask and a null for the marker.
            return localConstructor.newInstance(
                imageId,
                emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                url,
                webpURL,
                shareTrackers,
                impressionTrackers,
                enableWatermark,
                watermarkDetails,
                enlargeAudioURL,
                sendAudioURL,
                enableShareTextInKeyboard,
                shareTexts,
                mask0,
                null
            )
        }
    }

    /**
     * All twelve keys are written in declaration order; whether null values show up depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ApiEmojiOld?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageId")
        imageIdAdapter.toJson(writer, value_.imageId)
        writer.name("emoji")
        emojiAdapter.toJson(writer, value_.emoji)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("webpURL")
        nullableStringAdapter.toJson(writer, value_.webpURL)
        writer.name("shareTrackers")
        shareTrackersAdapter.toJson(writer, value_.shareTrackers)
        writer.name("impressionTrackers")
        shareTrackersAdapter.toJson(writer, value_.impressionTrackers)
        writer.name("enableWatermark")
        enableWatermarkAdapter.toJson(writer, value_.enableWatermark)
        writer.name("watermarkDetails")
        watermarkDetailsAdapter.toJson(writer, value_.watermarkDetails)
        writer.name("enlargeAudioURL")
        nullableStringAdapter.toJson(writer, value_.enlargeAudioURL)
        writer.name("sendAudioURL")
        nullableStringAdapter.toJson(writer, value_.sendAudioURL)
        writer.name("enableShareTextInKeyboard")
        // As a primitive Boolean this value is never null, so the key is always written with true
        // or false.
        enableShareTextInKeyboardAdapter.toJson(writer,
                value_.enableShareTextInKeyboard)
        writer.name("shareTexts")
        shareTextsAdapter.toJson(writer, value_.shareTexts)
        writer.endObject()
    }
}
