/*
 * Converts ContentEvent objects to and from JSON objects with Moshi, keeping one sub-adapter per
 * value kind: strings, int, nullable long, and lists of Tracker. fromJson walks the object's keys
 * through a fixed Options table and stores each value in a local. A bit mask records whether
 * displayDurationMs was read, and it is the only field that has a bit. When it was read, the
 * primary constructor is called directly; when it was missing, a reflected Kotlin defaults
 * constructor is looked up once, cached, and lets ContentEvent apply its own default. toJson
 * writes every field back in the same key order.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentEventJsonAdapter(moshi: Moshi) : JsonAdapter<ContentEvent>() {
    /**
     * Key names in JSON order; selectName returns the index of a match, so the when branches in
     * fromJson depend on this order. webpUrl and gifUrl map to the properties stickerWebpUrl and
     * stickerGifUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "contentId",
        "teamId",
        "url",
        "webpUrl",
        "gifUrl",
        "displayDurationMs",
        "brandCampaignId",
        "event",
        "contentType",
        "icon",
        "title",
        "subtitle1",
        "subtitle2",
        "tapToShareTimeoutMs",
        "impressionTrackers",
        "shareTrackers",
        "deeplink"
    )

    /**
     * One string adapter serves all fourteen String? fields, both when reading and when writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "code")

    /**
     * Built for the primitive int type, unlike the Long adapter below, which uses the boxed type
     * so tapToShareTimeoutMs can stay null.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaPrimitiveType, emptySet(), "displayDurationMs")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "tapToShareTimeoutMs")

    /**
     * Reads and writes a java.util.List of Tracker, shared by impressionTrackers and
     * shareTrackers.
     */
    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
        moshi.adapter<List<Tracker>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                Tracker::class.java
            ), emptySet(), "impressionTrackers"
        )

    @Volatile
    private var constructorRef: Constructor<ContentEvent>? = null

    override fun toString(): String {
        // 34 is the exact length of the result: 21 for the prefix, 12 for ContentEvent and 1 for
        // the closing parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("ContentEvent").append(')')
        }
    }

    /**
     * Leaves each absent key at null, except displayDurationMs, which the defaults constructor
     * fills from ContentEvent's default. A duplicate key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): ContentEvent {
        var code: String? = null
        var contentId: String? = null
        var teamId: String? = null
        var url: String? = null
        var stickerWebpUrl: String? = null
        var stickerGifUrl: String? = null
        // Starts at 0 rather than null because the defaults constructor takes a primitive int; the
        // value is ignored there while its mask bit stays set.
        var displayDurationMs: Int? = 0
        var brandCampaignId: String? = null
        var event: String? = null
        var contentType: String? = null
        var icon: String? = null
        var title: String? = null
        var subtitle1: String? = null
        var subtitle2: String? = null
        var tapToShareTimeoutMs: Long? = null
        var impressionTrackers: List<Tracker>? = null
        var shareTrackers: List<Tracker>? = null
        var deeplink: String? = null
        // All bits set means every parameter asks for its default; only bit 6, for
        // displayDurationMs, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = this.nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    contentId = this.nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    teamId = this.nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    url = this.nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    stickerWebpUrl = this.nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    stickerGifUrl = this.nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    displayDurationMs = this.intAdapter.fromJson(reader)
                    // An explicit JSON null is rejected with a data exception naming the field,
                    // rather than falling back to the default.
                    if (displayDurationMs == null) {
                        throw Util.unexpectedNull(
                            "displayDurationMs",
                            "displayDurationMs", reader
                        )
                    }
                    // Clear the "use default" bit for displayDurationMs
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    brandCampaignId = this.nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    event = this.nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    contentType = this.nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    icon = this.nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                }
                12 -> {
                    subtitle1 = this.nullableStringAdapter.fromJson(reader)
                }
                13 -> {
                    subtitle2 = this.nullableStringAdapter.fromJson(reader)
                }
                14 -> {
                    tapToShareTimeoutMs = this.nullableLongAdapter.fromJson(reader)
                }
                15 -> {
                    impressionTrackers = this.nullableListOfTrackerAdapter.fromJson(reader)
                }
                16 -> {
                    shareTrackers = this.nullableListOfTrackerAdapter.fromJson(reader)
                }
                17 -> {
                    deeplink = this.nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -65 is -1 with bit 6 (value 64) cleared, so this branch runs only when displayDurationMs
        // was present. The !! cannot fail here, because a null value was rejected above.
        if (mask0 == -65) {
            return ContentEvent(
                code, contentId, teamId, url, stickerWebpUrl, stickerGifUrl,
                displayDurationMs!!, brandCampaignId, event, contentType,
                icon, title, subtitle1, subtitle2, tapToShareTimeoutMs,
                impressionTrackers, shareTrackers, deeplink
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor
            var constructorRef = this.constructorRef
            // Parameter types mirror ContentEvent's primary constructor in order, followed by the
            // Int mask and the marker type Kotlin appends. Any mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException.
            if (constructorRef == null) {
                constructorRef = ContentEvent::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    String::class.java, String::class.java,
                    Long::class.javaObjectType, MutableList::class.java,
                    MutableList::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructorRef
            }
            // With mask0 still -1, the passed 0 for displayDurationMs is replaced by the declared
            // default. The trailing null fills the marker parameter.
            return constructorRef!!.newInstance(
                code,
                contentId,
                teamId,
                url,
                stickerWebpUrl,
                stickerGifUrl,
                displayDurationMs,
                brandCampaignId,
                event,
                contentType,
                icon,
                title,
                subtitle1,
                subtitle2,
                tapToShareTimeoutMs,
                impressionTrackers,
                shareTrackers,
                deeplink,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all eighteen keys in the Options order, and throws on a null event. Whether null
     * fields appear as JSON null or are dropped follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ContentEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("code")
            this.nullableStringAdapter.toJson(writer, value_.code)
            writer.name("contentId")
            this.nullableStringAdapter.toJson(writer, value_.contentId)
            writer.name("teamId")
            this.nullableStringAdapter.toJson(writer, value_.teamId)
            writer.name("url")
            this.nullableStringAdapter.toJson(writer, value_.url)
            writer.name("webpUrl")
            // The property stickerWebpUrl is written under webpUrl, matching the key read in
            // fromJson, so a round trip keeps it; gifUrl below works the same way.
            this.nullableStringAdapter.toJson(writer, value_.stickerWebpUrl)
            writer.name("gifUrl")
            this.nullableStringAdapter.toJson(writer, value_.stickerGifUrl)
            writer.name("displayDurationMs")
            this.intAdapter.toJson(writer, value_.displayDurationMs)
            writer.name("brandCampaignId")
            this.nullableStringAdapter.toJson(writer, value_.brandCampaignId)
            writer.name("event")
            this.nullableStringAdapter.toJson(writer, value_.event)
            writer.name("contentType")
            this.nullableStringAdapter.toJson(writer, value_.contentType)
            writer.name("icon")
            this.nullableStringAdapter.toJson(writer, value_.icon)
            writer.name("title")
            this.nullableStringAdapter.toJson(writer, value_.title)
            writer.name("subtitle1")
            this.nullableStringAdapter.toJson(writer, value_.subtitle1)
            writer.name("subtitle2")
            this.nullableStringAdapter.toJson(writer, value_.subtitle2)
            writer.name("tapToShareTimeoutMs")
            this.nullableLongAdapter.toJson(writer, value_.tapToShareTimeoutMs)
            writer.name("impressionTrackers")
            this.nullableListOfTrackerAdapter.toJson(writer, value_.impressionTrackers)
            writer.name("shareTrackers")
            this.nullableListOfTrackerAdapter.toJson(writer, value_.shareTrackers)
            writer.name("deeplink")
            this.nullableStringAdapter.toJson(writer, value_.deeplink)
            writer.endObject()
        }
    }
}
